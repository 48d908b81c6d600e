/*
 * Static helpers that let Unity code share text or an image through the system chooser and copy an
 * image into the public Pictures folder. Each entry point reads UnityPlayer.currentActivity and
 * launches activities through the startActivity helper, which ignores a null intent. The image
 * paths first turn off the StrictMode check that throws when a file URI is passed to another app,
 * so uriString may be a file URI. The four-argument shareImage builds its own chooser with one
 * entry per app that accepts an image send, plus a save-to-gallery entry that opens
 * SaveIntoGalleryActivity. On newer systems it also asks for a broadcast to ShareImageCallback
 * naming the chosen target.
 */
package io.quanetra;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import io.quanetra.sharedialog.SaveIntoGalleryActivity;
import io.quanetra.sharedialog.ShareImageCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Share {

        /**
         * Does nothing when no Unity activity is current; title becomes the chooser's heading.
         */
        public static void share(String title, String subject, String message) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);

                Activity curActivity = UnityPlayer.currentActivity;
                if (curActivity != null)
                {
                        startActivity(curActivity, Intent.createChooser(sendIntent, title));
                }
        }

        public static void shareImage(String title, String subject, String message, String uriString, String packageName) {

                disableDeathOnFileUriExposure();

                Activity curActivity = UnityPlayer.currentActivity;
                if (curActivity != null) {
                        Uri uri = Uri.parse(uriString);
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.putExtra("headline", title);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Lets the receiving app read the stream when the URI is a content URI.
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivity(curActivity, Intent.createChooser(sendIntent, title));
                }
        }

        public static void shareImage(String title, String subject, String message, String uriString) {
                disableDeathOnFileUriExposure();

                Activity curActivity = UnityPlayer.currentActivity;
                if (curActivity != null) {
                        final PackageManager packageManager = curActivity.getPackageManager();
                        Uri uri = Uri.parse(uriString);
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.putExtra("headline", title);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        // Asks which activities accept the send intent. Each one becomes an
                        // explicit intent aimed at that activity, carrying only the stream and an
                        // image/jpeg type, and labelled with that app's own name and icon.
                        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(sendIntent,
                                0);
                        List<Intent> targetedShareIntents = new ArrayList<>();
                        for (int i = 0; i < resInfo.size(); i++) {
                                ResolveInfo ri = resInfo.get(i);
                                String packageName = ri.activityInfo.packageName;
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                                intent.setPackage(packageName);
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setType("image/jpeg");
                                targetedShareIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(packageManager), ri.getIconResource()));
                        }

                        Intent saveForMeIntent = new Intent(UnityPlayer.currentActivity, SaveIntoGalleryActivity.class);

                        saveForMeIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        saveForMeIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        saveForMeIntent.putExtra(Intent.EXTRA_TEXT, message);

                        // Looks up an ic_gallery drawable in the app's own package; getIdentifier
                        // gives 0 when there is none.
                        int iconResId = curActivity.getResources().getIdentifier("ic_gallery", "drawable", curActivity.getPackageName());
                        LabeledIntent extraIntent = new LabeledIntent(saveForMeIntent, "com.europosit.pixelcoloring", "Save to gallery", iconResId);
                        extraIntent.setPackage("com.share_tool");
                        extraIntent.putExtra(Intent.EXTRA_STREAM, uriString);
                        extraIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        extraIntent.putExtra(Intent.EXTRA_TEXT, message);
                        // Inserting at index 1 puts the save entry right after the first target
                        // app. With targets A, B and C the list becomes A, save, B, C. A is then
                        // removed as the chooser's main intent, and save, B and C go in as extra
                        // initial entries. At least one target must resolve, since add(1, ...) on
                        // an empty list throws IndexOutOfBoundsException.
                        targetedShareIntents.add(1, extraIntent);

                        if (curActivity != null)
                        {
                                Intent intent = new Intent(UnityPlayer.currentActivity, ShareImageCallback.class);
                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                                // for every share and refreshes its extras each time.
                                PendingIntent pi = PendingIntent.getBroadcast(UnityPlayer.currentActivity, 0, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);

                                saveForMeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                Intent chooserIntent = null;

                                //на sdk 22 и новее передаём IntentSender для обратного вызова
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        // From Android 5.1 the system sends the chosen component
                                        // to ShareImageCallback through this IntentSender; older
                                        // systems give no such callback.
                                        chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title, pi.getIntentSender());
                                } else {
                                        chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
                                }

                                //добавим в диалоговое окно наши доп. intent
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                        targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]));
                                startActivity(curActivity, chooserIntent);
                        }
                }
        }

        /**
         * Copies pathname into the public Pictures folder as fileName.png, replacing a file of
         * that name. Returns false if the copy fails.
         */
        public static boolean saveIntoGallery(String pathname, String fileName,  String message) {
                disableDeathOnFileUriExposure();
                Activity curActivity = UnityPlayer.currentActivity;
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName+".png");
                File source = new File(pathname);

                try {
                        copyFileUsingFileStreams(source, file);
                } catch (IOException e) {
                        return false;
                }


                // The media scan broadcast makes the new file show up in gallery apps without
                // waiting for the next scan.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                Log.d("Unity", Environment.DIRECTORY_PICTURES + "\r\n" + contentUri);
                intent.setData(contentUri);
                curActivity.sendBroadcast(intent);
                return true;
        }

        /**
         * Copies in 1 KB chunks until read reports end of file. Try-with-resources closes both
         * streams even on failure, and any error is logged and rethrown to the caller.
         */
        private static void copyFileUsingFileStreams(File source, File dest) throws IOException {
                try (InputStream input = new FileInputStream(source);
                     OutputStream output = new FileOutputStream(dest)) {
                        byte[] buf = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                        }
                }
                catch(Exception e)
                {
                        Log.e("My", e.getMessage());
                        throw e;
                }
        }


        private static void disableDeathOnFileUriExposure() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                m.invoke(null);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }

        public static void startActivity(Activity act, Intent intent)
        {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) return;
                act.startActivity(intent);
        }
}
