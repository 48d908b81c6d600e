/*
 * Checks PushManager's local notifications end to end under Robolectric. Each scheduling or cancel
 * call only starts the AlarmCreator service, and runStartedService then runs one queued start on
 * the test thread. The resulting alarms sit in the shadow AlarmManager, found by their pending
 * intent's request code. fire sends one of them and reads the notification it posts. Request code
 * 0 is used by the repeating notification, and one-shot ones use their id from 1 up.
 */
package io.quanetra.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import io.quanetra.UnityTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PushManagerTest extends UnityTestBase {
    /**
     * Class name of the Unity activity, passed as the notification's target.
     */
    private static final String UNITY = "io.quanetra.OverrideUnityActivity";

    /** Plays the system: the started AlarmCreator intent goes to an AlarmCreator that Robolectric builds. */
    private void runStartedService() {
        // Takes the next queued service start, checks it targets AlarmCreator, and calls
        // onHandleIntent directly on a built service, so the work runs synchronously. Call it once
        // per queued start, or later calls read the wrong intent.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(AlarmCreator.class.getName(), started.getComponent().getClassName());
        AlarmCreator service = Robolectric.buildService(AlarmCreator.class, started).create().get();
        service.onHandleIntent(started);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Returns the first scheduled alarm whose pending intent has this request code, or null if
     * there is none.
     */
    private ScheduledAlarm alarm(int requestCode) {
        for (ScheduledAlarm alarm : alarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Sends the alarm's pending intent and runs the looper so the receiver posts. It then looks up
     * the notification by the intent's "id" extra, which defaults to 1.
     */
    private Notification fire(int requestCode) throws Exception {
        alarm(requestCode).operation.send();
        idle();
        int id = shadowOf(alarm(requestCode).operation).getSavedIntent().getIntExtra("id", 1);
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * PNG bytes of a 4 x 4 bitmap for the full form's last argument. The notification is then
     * expected to carry a large icon and a picture.
     */
    private static byte[] png() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    @Test
    public void fullFormSchedulesAndPostsTheNotification() throws Exception {
        long before = System.currentTimeMillis();
        // Scheduled 60 s ahead with id 7. The trigger must fall between the time before the call
        // plus 60000 ms and the time after it plus 60000 ms.
        PushManager.FireNotification(activity, "Daily puzzle", "A new puzzle waits", 60, 7, UNITY,
                true, null, true, 0, "puzzles://daily", png());
        runStartedService();
        ScheduledAlarm alarm = alarm(7);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

        Notification notification = fire(7);
        assertEquals("channel", notification.getChannelId());
        assertEquals("Daily puzzle", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new puzzle waits", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(activity.getResources().getIdentifier("ic_launcher", "drawable", activity.getPackageName()),
                notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // From API 26 NotificationCompat leaves sound and vibration to the channel, which plays the default sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, ((NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("channel").getSound());
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE)
                || notification.extras.containsKey(Notification.EXTRA_PICTURE_ICON));
        assertEquals(Uri.parse("puzzles://daily"), shadowOf(notification.contentIntent).getSavedIntent().getData());

        // Reusing id 7 replaces both the alarm and the posted notification, so one notification
        // remains, showing the new title.
        PushManager.FireNotification(activity, "Streak", "Keep it up", 60, 7, UNITY);
        runStartedService();
        assertEquals("Streak", fire(7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void everyFormSchedulesItsAlarm() throws Exception {
        // Three one-shot forms use ids 1 to 3, and two repeating calls follow. Both repeating
        // calls use request code 0, so the later replaces the earlier: 4 alarms, and the repeating
        // one shows the newer title with a 3600 s interval.
        PushManager.FireNotification(activity, "a", "b", 10, 1, UNITY, true, true, 0, null);
        PushManager.FireNotification(activity, "a", "b", 10, 2, UNITY, false, "chime", false, 0, null);
        PushManager.FireNotification(activity, "a", "b", 10, 3, UNITY);
        PushManager.ScheduleRepeatingNotification(activity, "old", "b", 10, 60, UNITY);
        PushManager.FireNotification(activity, "Come back", "b", 10, 9, UNITY, false, null, false, 3600, null, null);
        for (int i = 0; i < 5; i++) {
            runStartedService();
        }
        assertEquals(4, alarms().size());
        assertNotNull(alarm(1));
        assertNotNull(alarm(2));
        assertNotNull(alarm(3));
        assertEquals(3600 * 1000, alarm(0).getIntervalMs());
        Notification repeating = fire(0);
        assertEquals("Come back", repeating.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void idsBelowOneAreIgnoredAndMissingTimeFiresAtOnce() {
        // An id below 1 schedules no alarm at all.
        PushManager.FireNotification(activity, "a", "b", 10, 0, UNITY);
        runStartedService();
        assertTrue(alarms().isEmpty());

        long before = System.currentTimeMillis();
        // A start without a time extra is scheduled for now, checked as under a second from the
        // start of the test.
        activity.startService(new Intent(activity, AlarmCreator.class).putExtra("isCancel", false).putExtra("id", 4));
        runStartedService();
        assertTrue(alarm(4).getTriggerAtMs() - before < 1000);
    }

    @Test
    public void cancelRemovesOnlyThatAlarm() {
        PushManager.FireNotification(activity, "a", "b", 10, 1, UNITY);
        PushManager.FireNotification(activity, "a", "b", 10, 2, UNITY);
        PushManager.ScheduleRepeatingNotification(activity, "a", "b", 10, 60, UNITY);
        // CancelNotification with 1 removes only that alarm, and with 0 leaves the repeating alarm
        // in place, so request codes 0 and 2 remain.
        PushManager.CancelNotification(activity, 1);
        PushManager.CancelNotification(activity, 0);
        for (int i = 0; i < 5; i++) {
            runStartedService();
        }
        List<Integer> left = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            left.add(shadowOf(alarm.operation).getRequestCode());
        }
        left.sort(null);
        assertEquals(List.of(0, 2), left);
        // Cancelling reuses the scheduled pending intent instead of making a one-shot one.
        assertNull(PendingIntent.getBroadcast(activity, 1, new Intent(activity, TimedAlarm.class),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_NO_CREATE));

        // CancelRepeatingNotification removes the code 0 alarm and leaves one-shot id 2 scheduled.
        PushManager.CancelRepeatingNotification(activity);
        runStartedService();
        assertNull(alarm(0));
        assertNotNull(alarm(2));
    }
}
