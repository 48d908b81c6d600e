// Stand-in for SafeDK's DexBridge, from the ad-SDK monitor that instruments the app: its start hook does
// nothing more than log that it ran.
package com.safedk.android.internal;

import android.app.Application;

import com.safedk.android.utils.Logger;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Logger.d("DexBridge: appClassOnCreateBefore " + application.getClass().getName());
    }
}
