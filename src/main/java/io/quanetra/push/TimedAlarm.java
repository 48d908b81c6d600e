/*
 * Receives the broadcast that an alarm set by AlarmCreator fires and turns its extras into a
 * posted system notification. On Android 8.0 and later it first makes sure a notification channel
 * exists. It then reads title, text, sound, vibration, uri, id and optional image bytes, and
 * builds the notification with app icons looked up by resource name. The id extra serves both as
 * the request code of the tap PendingIntent and as the notification id, so a later alarm with the
 * same id replaces the shown notification.
 */
package io.quanetra.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class TimedAlarm extends BroadcastReceiver {
    NotificationManager nm;
    private String unityClass;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.e("My","onReceive");
            nm = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            // Channels are needed from API 26. Calling createNotificationChannel with an existing
            // id keeps that channel's user-changed settings, so repeating it on every broadcast
            // does not reset them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "channel";
                CharSequence name = "Channel Notification";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                nm.createNotificationChannel(mChannel);
            }

            unityClass = intent.getStringExtra("unityClass");
            String message = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            boolean useSound = intent.getBooleanExtra("useSound", false);
            String soundName = intent.getStringExtra("soundName");
            boolean useVibration = intent.getBooleanExtra("useVibration", false);

            String uri = intent.getStringExtra("uri");
            // Repeating alarms carry id 0, so all their notifications share id 0. A missing extra
            // gives 1.
            int id = intent.getIntExtra("id", 1);

            byte[] byteArray = intent.getByteArrayExtra("image");

            Bitmap bmp = null;
            if(byteArray != null) {
                // decodeByteArray returns null for bytes it cannot decode, which leads to the
                // no-picture branch below.
                bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            }
            else{
                Log.e("My", "LocalNotificationWrapper byteArray is null");
            }

            Intent appIntent = new Intent();
            // Without a uri, the tap intent carries no data.
            if (uri != null) {
                appIntent.setData(Uri.parse(uri));
            }

            PendingIntent pIntent = PendingIntent.getActivity(context, id, appIntent, 0);
            NotificationCompat.Builder notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This id must match the channel id created above.
                notification = new NotificationCompat.Builder(context, "channel");
            } else {
                notification = new NotificationCompat.Builder(context);
            }

            notification.setAutoCancel(true);
            notification.setContentTitle(title);
            notification.setContentText(message);
            notification.setContentIntent(pIntent);
            // getIdentifier returns 0 when the app package has no drawable named ic_launcher.
            int smallIconId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());

            Log.e("My", "onReceive: " + smallIconId);

            notification.setSmallIcon(smallIconId);

            int largeIconId = context.getResources().getIdentifier("ic_launcher_large", "drawable", context.getPackageName());

            // The large icon is optional: 0 means no such drawable, so none is set.
            if (largeIconId > 0) {
                notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId));
            }
            // A given name plays the raw resource of that name through an android.resource URI
            // built from the package and resource id. useSound with a null name uses the default
            // notification sound on the system stream. Without useSound, no sound is set.
            if (useSound && soundName != null) {
                int soundRes = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
                notification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundRes));
            } else if (useSound)
                notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_SYSTEM);

            // The pattern waits 1000 ms, then vibrates for 1000 ms, once.
            if (useVibration)
                notification.setVibrate(new long[]{1000, 1000});

            if(bmp!=null) {
                Log.d("My", "LocalNotificationWrapper bmp");
                NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(bmp);
                notification.setStyle(s);
            }
            else{
                Log.e("My", "LocalNotificationWrapper bmp is null");
            }
            Log.d("My", "LocalNotificationWrapper notify");


            // Green light, 3000 ms on and 3000 ms off.
            notification.setLights(Color.GREEN, 3000, 3000);

            // Posting with an id that is already shown replaces that notification.
            nm.notify(id, notification.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
