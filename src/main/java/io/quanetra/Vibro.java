/*
 * Static haptic helpers for the current Unity activity: a check for a vibrator, a 25 ms pulse in
 * PlayVibroRight, a 50 ms pulse in PlayVibroWrong, and a one-shot with caller-chosen length and
 * strength. Android 8.0 and later get a VibrationEffect; older versions use the legacy
 * duration-only call.
 */
package io.quanetra;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class Vibro
{

  public static boolean IsVibroAvailable(){
    return  ((Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE)).hasVibrator();
  }

  public static void PlayVibroRight()
  {
    Vibrator vibro = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibro.vibrate(VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE));
    } else {
      vibro.vibrate(25);
    }
  }

  public static void PlayVibroWrong()
  {
    Vibrator vibro = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibro.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
    } else {
      vibro.vibrate(50);
    }
  }

  /**
   * On Android 8.0 and later, createOneShot throws IllegalArgumentException unless milliseconds is
   * positive and amplitude is 1 to 255 or DEFAULT_AMPLITUDE. Older versions ignore amplitude.
   */
  public static void PlayVibroCustom(long milliseconds, int amplitude)
  {
    Vibrator vibro = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibro.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
    } else {
      vibro.vibrate(milliseconds);
    }
  }
}
