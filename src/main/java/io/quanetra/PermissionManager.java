/*
 * Checks and requests a single runtime permission for the current Unity activity. The request uses
 * code 0, whose result OverrideUnityActivity passes back to Unity.
 */
package io.quanetra;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionManager
{

  public static void requestPermission(String permission)
  {
    // No request is made when the permission is already held, so no result reaches Unity then.
    if (hasPermission(permission)) {
      return;
    }
    ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{permission}, 0);
  }

  public static boolean hasPermission(String permission){
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    return UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

}
