// Stand-in for SafeDK's Logger, from the ad-SDK monitor that instruments the app: it only logs.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
