/*
 * Runs on IntentService's background worker. It takes each request that PushManager sends and
 * either turns it into an AlarmManager entry that later broadcasts to TimedAlarm, or removes such
 * an entry. The incoming extras choose one of four paths: cancel the repeating alarm, cancel the
 * one-time alarm with a given id, schedule a repeating alarm, or schedule a one-time alarm.
 * Scheduling copies the notification content into a new broadcast intent, so TimedAlarm can build
 * the notification when the alarm fires. The am field is filled in onHandleIntent and then used by
 * both scheduling methods.
 */
package io.quanetra.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

public class AlarmCreator extends IntentService {

    /**
     * Fetched on the first handled intent and kept while this service instance lives.
     * setOneTimeAlarm and setRepeatingAlarm read it without a null check, so onHandleIntent must
     * run first, or their calls fail inside their own catch blocks.
     */
    AlarmManager am = null;

    public AlarmCreator() {
        super("AlarmCreator");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        try {
            Log.e("My","onHandleIntent 1");

            if (am == null)
                am = (AlarmManager) getSystemService(ALARM_SERVICE);

            // cancel previous alarm if need
            if (intent.getExtras().getBoolean("isCancel")) {
                // The repeating flag picks which kind of alarm to cancel. There is a single
                // repeating slot under request code 0, while one-time alarms are keyed by id.
                if (intent.getExtras().getBoolean("isRepeating"))
                    cancelRepeatingAlarm();
                else {
                    int id = intent.getIntExtra("id", 1);
                    // Ids of zero or below are skipped, which keeps request code 0 for the
                    // repeating alarm. A missing id extra falls back to 1.
                    if(id>0)
                      cancelAlarm(id);
                }
            } else { // set alarm
                byte[] byteArray =intent.getByteArrayExtra("image");

                boolean isRepeating = intent.getExtras().getBoolean("isRepeating");
                // A delay in seconds from now, not an absolute timestamp. A missing extra gives 0,
                // which makes the alarm due at once.
                long time = intent.getLongExtra("time", 0);
                String message = intent.getStringExtra("message");
                String title = intent.getStringExtra("title");
                String unityClass = intent.getStringExtra("unityClass");
                boolean useSound = intent.getBooleanExtra("useSound", false);
                String soundName = intent.getStringExtra("soundName");
                boolean useVibration = intent.getBooleanExtra("useVibration", false);

                // The image bytes, uri and id are forwarded only on the one-time path.
                if (isRepeating) {
                    long repeat = intent.getLongExtra("repeat", 0);
                    setRepeatingAlarm(title, message, time, repeat, unityClass, useSound, soundName, useVibration);
                } else {
                    int id = intent.getIntExtra("id", 1);
                    String uri = intent.getStringExtra("uri");
                    if(id>0)
                      setOneTimeAlarm(title, message, time, id, unityClass, useSound, soundName, useVibration, uri, byteArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("My","onHandleIntent catch");
        }
    }


    public void setOneTimeAlarm(String title , String message, long time, int id ,String unityClass,
                                boolean useSound, String soundName, boolean useVibration, String uri, byte[]byteArray) {
        try {
        Log.e("My","setOneTimeAlarm 1");
        Intent intent = new Intent(this, TimedAlarm.class);
        intent.putExtra("unityClass",unityClass);
        intent.putExtra("useVibration",useVibration);
        intent.putExtra("useSound",useSound);
        intent.putExtra("soundName",soundName);
        intent.putExtra("message",message);
        intent.putExtra("title",title);
        intent.putExtra("id",id);
        intent.putExtra("uri",uri);
            if(byteArray !=null){
                intent.putExtra("image",byteArray);
            }

        // The request code is the id, so scheduling again with the same id replaces the earlier
        // alarm, and FLAG_UPDATE_CURRENT swaps in the new extras. Different ids give separate
        // alarms.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Seconds become milliseconds: time 60 fires about 60,000 ms after now. RTC_WAKEUP wakes
        // the device at that wall-clock time.
        am.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + (time * 1000),pIntent);
    } catch (Exception e) {
        e.printStackTrace();
        Log.e("My","setOneTimeAlarm catch");
    }


    }

    public void setRepeatingAlarm(String title, String message, long time, long repeat, String unityClass, boolean useSound, String soundName, boolean useVibration) {

        try {
            Intent intent = new Intent(this, TimedAlarm.class);
            intent.putExtra("unityClass", unityClass);
            intent.putExtra("useVibration", useVibration);
            intent.putExtra("useSound", useSound);
            intent.putExtra("soundName", soundName);
            intent.putExtra("message", message);
            intent.putExtra("title", title);
            // Id 0 makes TimedAlarm post under notification id 0 with request code 0, so each
            // firing replaces the previous repeating notification.
            intent.putExtra("id", 0);
            // FLAG_CANCEL_CURRENT drops any earlier repeating PendingIntent with request code 0,
            // so one repeating alarm exists at a time.
            PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Both values are in seconds. For example, time 10 with repeat 3600 fires about 10 s
            // from now, then every 3,600,000 ms.
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (time * 1000), (1000*repeat), pIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // cancel all repeating alarm
    public void cancelRepeatingAlarm() {
        try {
            Intent intent = new Intent(this, TimedAlarm.class);
            // A bare intent still matches the scheduled one, because PendingIntent matching
            // ignores extras and compares component, action and data. Request code 0 selects the
            // repeating alarm.
            PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // cancel a current alarm at id
    public void cancelAlarm(int id) {
        try {
            Intent intent = new Intent(this, TimedAlarm.class);
            // Request code id selects the one-time alarm that setOneTimeAlarm scheduled under that
            // id.
            PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
