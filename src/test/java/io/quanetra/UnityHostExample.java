package io.quanetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric) launches OverrideUnityActivity, then this plays Unity's scripts and
 * calls a few of the plug-in's static methods, printing each message that comes back to Unity.
 * Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playUnity() {
        // The activity is not kept; it is reached afterwards through UnityPlayer.currentActivity.
        Robolectric.buildActivity(OverrideUnityActivity.class).setup();
        System.out.println("Unity activity: " + UnityPlayer.currentActivity);
        System.out.println("density " + Screen.getScreenDensity() + ", status bar " + Screen.HeightStatusBar() + " px");

        DialogPlugin.ShowDialog("Puzzles", "Start a new game?", "No", "Yes", "Menu", "OnAnswer");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Run the click's handling so its message reaches Unity before the log is printed.
        shadowOf(Looper.getMainLooper()).idle();

        PermissionManager.requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 0 matches the one requestPermission uses, and result 0 is
        // PERMISSION_GRANTED.
        UnityPlayer.currentActivity.onRequestPermissionsResult(0,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // Prints every Unity log entry, whatever its level.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity received " + item.msg);
        }
    }
}
