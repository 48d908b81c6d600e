/*
 * Copies the image named by the launching intent into the public Pictures directory, then tells
 * Unity and asks the media scanner to index the copy. onCreate reads the extras and derives the
 * path and file name. saveIntoGallery copies at once if write-storage permission is held;
 * otherwise it requests the permission, and the result callback resumes the copy.
 */
package io.quanetra.sharedialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.quanetra.PermissionManager;

public class SaveIntoGalleryActivity extends Activity {

    String imagePath;
    String imageName;
    String title;
    String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        imagePath = intent.getStringExtra(Intent.EXTRA_STREAM);
        title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        description = intent.getStringExtra(Intent.EXTRA_TEXT);

        imagePath = imagePath.replace("file://", "");
        imageName = imagePath.substring(imagePath.lastIndexOf('/') + 1);
        Log.e("My", imagePath + "; " + imageName + "; " + title + "; " + description);

        saveIntoGallery();
    }

    private void saveIntoGallery() {

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (PermissionManager.hasPermission(permission))
            saveIntoGalleryInternal();
        else
            requestPermissions(new String[]{permission}, 999);
    }

    private void saveIntoGalleryInternal() {
        // The copy keeps the source name, so FileOutputStream overwrites any same-named picture
        // already in Pictures.
        File dstFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageName);
        File srcFile = new File(imagePath);

        // If the copy fails, the method returns early and skips the Unity callback, the media scan
        // and finish.
        try {
            copyFileUsingFileStreams(srcFile, dstFile);
        } catch (IOException ignored) {
            return;
        }


        UnityPlayer.UnitySendMessage("WrapperPlugins", "ShareImageCallback", "SaveIntoGalleryActivity");

        // Broadcasting a scan of the new file lets gallery apps list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(dstFile);
        Log.d("Unity", Environment.DIRECTORY_PICTURES + "\r\n" + contentUri);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);

        this.finish();
    }

    /**
     * Copies in 1024-byte chunks until read reports no more bytes. Try-with-resources closes both
     * streams, and any exception is logged and then rethrown.
     */
    private static void copyFileUsingFileStreams(File source, File dest) throws IOException {
        try (InputStream is = new FileInputStream(source);
             OutputStream os = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int length;

            //copy the file content in bytes
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception ex) {
            Log.e("My", ex.getMessage());
            throw ex;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 999 matches the request code in saveIntoGallery. Only the first result is checked
        // because one permission was requested.
        if (requestCode == 999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                saveIntoGalleryInternal();

            finish();
        }
    }
}
