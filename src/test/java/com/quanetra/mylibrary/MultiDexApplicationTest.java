/*
 * Checks the application object that Robolectric creates for each test: its start-up logging, its
 * watchdog thread, the current Unity activity, and the report that follows when the main thread is
 * blocked. Both tests read the captured Android log through ShadowLog instead of querying the app.
 * They therefore depend on the exact tags and message texts.
 */
package com.quanetra.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import com.unity3d.player.UnityPlayer;

import io.quanetra.UnityTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MultiDexApplicationTest extends UnityTestBase {

    @Test
    public void appStartMakesTheApplicationAndStartsTheWatchDog() {
        MultiDexApplication app = (MultiDexApplication) RuntimeEnvironment.getApplication();
        // Two "Installing application" lines are expected under the MultiDex tag, counted over
        // every entry logged for that tag in this test.
        long installs = ShadowLog.getLogsForTag("MultiDex").stream()
                .filter(item -> item.msg.equals("Installing application")).count();
        assertEquals(2, installs);
        assertTrue(app.anrWatchDog.isAlive());
        // UnityTestBase starts OverrideUnityActivity before each test, so that activity is
        // expected to be the current one.
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(logged("SafeDK", "appClassOnCreateBefore " + MultiDexApplication.class.getName()));
    }

    @Test
    public void blockedMainThreadIsReportedAfterTheDuration() throws InterruptedException {
        // The session, banner, inter and crash-log settings are set before the application is
        // fetched and before SleepAnr blocks the thread.
        MultiDexApplication.SetSessionId("session-1");
        MultiDexApplication.SetBannerInfo("banner");
        MultiDexApplication.SetInterInfo("inter");
        MultiDexApplication.SetAddCrashLogsEnabled(true);
        MultiDexApplication app = (MultiDexApplication) RuntimeEnvironment.getApplication();
        // Runs the main looper's queued tasks before the clock starts.
        idle();
        long start = System.currentTimeMillis();
        app.SleepAnr();
        // The report comes from the watchdog's own thread, so the log is polled every 100 ms for
        // up to 12 seconds. The loop ends at the first match, and the assertion below fails if the
        // time ran out without one.
        while (!logged("ANR-Watchdog-Demo", "Detected Application Not Responding!")
                && System.currentTimeMillis() - start < 12000) {
            Thread.sleep(100);
        }
        assertTrue(logged("ANR-Watchdog-Demo", "Detected Application Not Responding!"));
        assertEquals(4, app.duration);
    }

    /**
     * True if any entry under tag at DEBUG level or above contains text as a substring; VERBOSE
     * entries never match.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type >= Log.DEBUG && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
