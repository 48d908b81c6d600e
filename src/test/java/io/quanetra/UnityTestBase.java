package io.quanetra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.github.anrwatchdog.ANRWatchDog;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does, with OverrideUnityActivity as Unity's current activity, and reads
 * what the Unity stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
    protected OverrideUnityActivity activity;

    @Before
    public void startUnityActivity() {
        // A fresh activity, created, started and resumed, before each test.
        activity = Robolectric.buildActivity(OverrideUnityActivity.class).setup().get();
    }

    /** Each test makes a new application and so a new watchdog thread: stop it. */
    @After
    public void stopWatchDogs() {
        // No watchdog is held here, so every live thread is searched for one.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ANRWatchDog) {
                thread.interrupt();
            }
        }
        // The current activity is static, so clear it before the next test starts its own.
        UnityPlayer.currentActivity = null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages UnitySendMessage received, as "object.method(text)". */
    protected static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only INFO entries count as received messages; other levels are ignored.
            if (item.type == Log.INFO) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}
