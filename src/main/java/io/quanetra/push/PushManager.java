/*
 * Offers static entry points that pack notification settings into intent extras and start
 * AlarmCreator, which does the scheduling or cancelling. Each method builds a fresh intent, so
 * calls share no state; the extras a method sets or leaves out decide AlarmCreator's path. The
 * repeat value picks between repeating and one-time scheduling, and only one-time requests use the
 * id. Extras left out read as AlarmCreator's defaults, which for the older overloads means no
 * sound, no vibration, no image and no uri.
 */
package io.quanetra.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {

    /**
     * The only overload that forwards image bytes, which TimedAlarm decodes and shows as a big
     * picture. A null array is left off the alarm intent by AlarmCreator, giving a plain
     * notification.
     */
    public static void FireNotification(Context context, String title, String message, long time, int id, String unityActivity, boolean useSound, String soundName, boolean useVibration, long repeat, String uri,byte[]byteArray) {
        Intent localIntent = new Intent(context, AlarmCreator.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.putExtra("unityClass", unityActivity);

        localIntent.putExtra("useSound", useSound);
        localIntent.putExtra("soundName", soundName);
        localIntent.putExtra("useVibration", useVibration);
        localIntent.putExtra("repeat", repeat);
        // A positive repeat selects a repeating alarm, where id, uri and image are not forwarded
        // and a fixed id of 0 is used. Repeat 0 or below selects a one-time alarm keyed by id,
        // which must be above 0 or nothing is scheduled.
        boolean isRepeating = repeat > 0;
        localIntent.putExtra("isRepeating", isRepeating);
        localIntent.putExtra("isCancel", false);
        localIntent.putExtra("message", message);
        localIntent.putExtra("title", title);
        localIntent.putExtra("time", time);
        localIntent.putExtra("id", id);
        localIntent.putExtra("uri", uri);
        localIntent.putExtra("image", byteArray);

        Log.e("My","Fire notification");

        context.startService(localIntent);
    }

    /**
     * Sends no soundName, so when useSound is true, AlarmCreator forwards a null name and
     * TimedAlarm falls back to the default notification sound.
     */
    public static void FireNotification(Context context, String title, String message, long time, int id, String unityActivity, boolean useSound, boolean useVibration, long repeat, String uri) {
        Intent localIntent = new Intent(context, AlarmCreator.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.putExtra("unityClass", unityActivity);

        localIntent.putExtra("useSound", useSound);
        localIntent.putExtra("useVibration", useVibration);
        localIntent.putExtra("repeat", repeat);
        boolean isRepeating = repeat > 0;
        localIntent.putExtra("isRepeating", isRepeating);
        localIntent.putExtra("isCancel", false);
        localIntent.putExtra("message", message);
        localIntent.putExtra("title", title);
        localIntent.putExtra("time", time);
        localIntent.putExtra("id", id);
        localIntent.putExtra("uri", uri);

        context.startService(localIntent);
    }

    /**
     * Same as the image overload minus the image, so the notification gets no big picture style.
     */
    public static void FireNotification(Context context, String title, String message, long time, int id, String unityActivity, boolean useSound, String soundName, boolean useVibration, long repeat, String uri) {
        Intent localIntent = new Intent(context, AlarmCreator.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.putExtra("unityClass", unityActivity);

        localIntent.putExtra("useSound", useSound);
        localIntent.putExtra("soundName", soundName);
        localIntent.putExtra("useVibration", useVibration);
        localIntent.putExtra("repeat", repeat);
        boolean isRepeating = repeat > 0;
        localIntent.putExtra("isRepeating", isRepeating);
        localIntent.putExtra("isCancel", false);
        localIntent.putExtra("message", message);
        localIntent.putExtra("title", title);
        localIntent.putExtra("time", time);
        localIntent.putExtra("id", id);
        localIntent.putExtra("uri", uri);

        context.startService(localIntent);
    }

    /**
     * Always one-time: no repeat extra is sent and isRepeating is false. With no sound, vibration
     * or uri extras, the notification is silent and its tap intent carries no data.
     */
    @Deprecated
    public static void FireNotification(Context context, String title, String message, long time, int id, String unityActivity) {
        Intent localIntent = new Intent(context, AlarmCreator.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.putExtra("unityClass", unityActivity);

        localIntent.putExtra("isRepeating", false);
        localIntent.putExtra("isCancel", false);
        localIntent.putExtra("message", message);
        localIntent.putExtra("title", title);
        localIntent.putExtra("time", time);
        localIntent.putExtra("id", id);

        context.startService(localIntent);
    }

    /**
     * Always repeating, with no id extra, which the repeating path does not read; sound and
     * vibration default to off.
     */
    @Deprecated
    public static void ScheduleRepeatingNotification(Context context, String title, String message, long time, long repeat, String unityActivity) {
        Intent localIntent = new Intent(context, AlarmCreator.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.putExtra("unityClass", unityActivity);

        localIntent.putExtra("isRepeating", true);
        localIntent.putExtra("isCancel", false);
        localIntent.putExtra("message", message);
        localIntent.putExtra("title", title);
        localIntent.putExtra("repeat", repeat);
        localIntent.putExtra("time", time);

        context.startService(localIntent);
    }

    /**
     * Cancels the single repeating alarm held under request code 0. Only the isCancel and
     * isRepeating extras matter on this path.
     */
    public static void CancelRepeatingNotification(Context context) {

        Intent localIntent = new Intent(context, AlarmCreator.class);
        localIntent.putExtra("isCancel", true);
        localIntent.putExtra("isRepeating", true);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startService(localIntent);
    }

    public static void CancelNotification(Context context, int id) {
        Intent localIntent = new Intent(context, AlarmCreator.class);
        localIntent.putExtra("isCancel", true);
        localIntent.putExtra("isRepeating", false);
        // The id must be above 0, or AlarmCreator skips the cancel.
        localIntent.putExtra("id", id);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the other methods, any exception from startService is discarded here, so the
        // caller gets no sign that the cancel request was not sent.
        try {
            context.startService(localIntent);
        }
        catch (Exception e){

        }
    }
}
