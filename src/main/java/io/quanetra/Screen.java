/*
 * Static helpers that read display and system settings for the current Unity activity: the screen
 * density factor, whether system auto-rotate is on, and the status bar height in pixels.
 */
package io.quanetra;

import android.app.Activity;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Screen
{
  public static float getScreenDensity() {
    Activity activity  = UnityPlayer.currentActivity;
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    return metrics.density;
  }

  public static boolean getEnableAutoRotation(){
    boolean enable = false;
    // If the auto-rotate setting is missing, the exception is swallowed and false is returned.
    try
    {
      if (Settings.System.getInt(UnityPlayer.currentActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 0) {
        enable = true;
      }
    }
    catch (Settings.SettingNotFoundException e) {
    }
    return  enable;
  }

  public static int HeightStatusBar(){
    int result = 0;
    int resourceId = UnityPlayer.currentActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // getIdentifier returns 0 when the system defines no such dimen, and the height then stays 0.
    if (resourceId > 0) {
      result = UnityPlayer.currentActivity.getResources().getDimensionPixelSize(resourceId);
    }
    Log.d("HeightStatusBar", String.valueOf(result));
    return result;
  }
}
