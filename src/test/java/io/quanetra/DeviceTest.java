/*
 * Checks the static Screen, Vibro and PermissionManager helpers against Robolectric's device
 * shadows. Display density comes from the qualifier in @Config, and auto-rotation and the vibrator
 * are switched through settings and shadows. Permission answers are fed to the Unity activity by
 * hand. Request code 0 links requestPermission to the onRequestPermissionsResult call that
 * produces the Unity message.
 */
package io.quanetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;
import java.util.Collections;

/** Screen facts, vibration and runtime permission, as Unity calls them. */
public class DeviceTest extends UnityTestBase {

    @Test
    @Config(qualifiers = "xhdpi")
    public void screenFacts() {
        // xhdpi is 320 dpi, twice the 160 dpi baseline, so the density is 2.0; hdpi at 240 dpi
        // gives 1.5 in the next test.
        assertEquals(2.0f, Screen.getScreenDensity(), 0f);
        // Auto-rotation is off while the setting is unset, then follows each write of
        // ACCELEROMETER_ROTATION (1 on, 0 off), so the value is read afresh on every call.
        assertFalse(Screen.getEnableAutoRotation());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertTrue(Screen.getEnableAutoRotation());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        assertFalse(Screen.getEnableAutoRotation());
        // The expected height comes from the same system status_bar_height dimension lookup, in
        // pixels.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(id), Screen.HeightStatusBar());
        assertTrue(Screen.HeightStatusBar() > 0);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void screenDensityFollowsTheDisplay() {
        assertEquals(1.5f, Screen.getScreenDensity(), 0f);
    }

    @Test
    public void vibrationRunsForEachLength() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // IsVibroAvailable follows the shadow's hasVibrator flag each time it is called.
        vibrator.setHasVibrator(false);
        assertFalse(Vibro.IsVibroAvailable());
        vibrator.setHasVibrator(true);
        assertTrue(Vibro.IsVibroAvailable());
        // Each call replaces the vibrator's last duration: 25 ms for the right answer and 50 ms
        // for the wrong one. The custom form uses its first argument, here 300 ms.
        Vibro.PlayVibroRight();
        assertEquals(25, vibrator.getMilliseconds());
        Vibro.PlayVibroWrong();
        assertEquals(50, vibrator.getMilliseconds());
        Vibro.PlayVibroCustom(300, 128);
        assertEquals(300, vibrator.getMilliseconds());
    }

    @Test
    public void permissionIsAskedAndTheAnswerReachesUnity() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // With the permission denied, requestPermission must issue one system request with code 0
        // for that permission only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        assertFalse(PermissionManager.hasPermission(permission));
        PermissionManager.requestPermission(permission);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Collections.singletonList(permission),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Answering code 0 with a grant and then a denial yields OnPermit then NotPermit on
        // AndroidPermission, in call order.
        activity.onRequestPermissionsResult(0, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(0, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("AndroidPermission.OnPermit()", "AndroidPermission.NotPermit()"), unityMessages());
    }

    @Test
    public void grantedPermissionIsNotAskedAgain() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        assertTrue(PermissionManager.hasPermission(permission));
        // An already granted permission triggers no system request, so the last request stays
        // null.
        PermissionManager.requestPermission(permission);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }
}
