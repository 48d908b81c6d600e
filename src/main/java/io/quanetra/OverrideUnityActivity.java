/*
 * Activity that forwards the result of a permission request made with request code 0 to the Unity
 * object AndroidPermission. It calls OnPermit when the first permission was granted and NotPermit
 * otherwise.
 */
package io.quanetra;

import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class OverrideUnityActivity extends UnityPlayerActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("My", "onRequestPermissionsResult");
        if (requestCode ==0)
        {
            // An empty result array, as when the request is interrupted, counts as not permitted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                UnityPlayer.UnitySendMessage("AndroidPermission", "OnPermit", "");
            }
            else
            {
                UnityPlayer.UnitySendMessage("AndroidPermission", "NotPermit", "");
            }

        }
    }
}
