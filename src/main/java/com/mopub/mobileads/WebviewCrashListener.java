/*
 * Callback invoked when a web view crashes, possibly off the main thread.
 */
package com.mopub.mobileads;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

public interface WebviewCrashListener {
    @AnyThread
    void onCrashed(@Nullable String crashReason);
}
