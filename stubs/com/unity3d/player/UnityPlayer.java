// Stand-in for Unity's UnityPlayer, the engine that hosts this plug-in: it keeps the Unity activity and
// logs each message the plug-in sends to Unity (tag "Unity") so that a run can read what arrived.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs; Unity's call invokes the named method on that game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
