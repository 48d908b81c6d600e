/*
 * Application class that installs multidex and starts an ANR watchdog. When the main thread stays
 * blocked, the watchdog logs the event and gathers a report. The report draws on static fields
 * that callers fill through the static setters: the last banner and interstitial info, a session
 * id and whether to include the stack trace. The watchdog is configured and started in onCreate,
 * and its interceptor holds the report back until the block has lasted duration seconds. The
 * remaining methods block threads (a long sleep, a lock held forever, an endless loop on the main
 * looper), which produces the stalls the watchdog reports.
 */
package com.quanetra.mylibrary;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MultiDexApplication extends Application
{
    /**
     * ANR监控watchdog
     */
    ANRWatchDog anrWatchDog = new ANRWatchDog(2000);

    /**
     * ANR持续时间（秒）
     */
    int duration = 4;
    /**
     * These statics are written by the setters below and read on the watchdog's thread when a
     * report is built; they start empty so the report strings and the session check work before
     * any setter runs.
     */
    static  String lastBannerInfo = "";
    static  String lastInterInfo = "";
    static String sessionId = "";
    static boolean addStacktraceLog;

    /**
     * Only logs the error with its stack trace; onCreate installs a separate listener that builds
     * the report.
     */
    final ANRWatchDog.ANRListener silentListener = new ANRWatchDog.ANRListener() {
        @Override
        public void onAppNotResponding(ANRError error) {
            Log.e("ANR-Watchdog-Demo", "", error);
        }
    };

    /**
     * Must not be given null, since the ANR listener calls isEmpty on the stored id; an empty id
     * makes the listener skip building the JSON report.
     */
    public static void SetSessionId(String newSessionId)
    {
        sessionId = newSessionId;
        Log.w("ANR-Watchdog-Demo", "Set Session Id " + sessionId);
    }

    public static void SetBannerInfo(String newLastBannerInfo)
    {
        lastBannerInfo = newLastBannerInfo;
        Log.w("ANR-Watchdog-Demo", "lastBannerInfo " + lastBannerInfo);
    }

    public static void SetInterInfo(String newLastInterInfo)
    {
        lastInterInfo = newLastInterInfo;
        Log.w("ANR-Watchdog-Demo", "lastInterInfo " + lastInterInfo);
    }

    /**
     * When true, the ANR report carries the watchdog error's full stack trace instead of the fixed
     * text "logs disabled".
     */
    public static void SetAddCrashLogsEnabled(boolean state)
    {
        addStacktraceLog = state;
        Log.w("ANR-Watchdog-Demo", "addStacktraceLogEnabled " + addStacktraceLog);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex has to be installed here, right after the base context is attached and before
        // onCreate, so classes in secondary dex files can be loaded; both the androidx and the
        // support-library versions are installed.
        super.attachBaseContext(base);
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    public void SleepAnr(){
        try {
            Thread.sleep(8000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 互斥锁，只允许一个线程接入
     */
    private final Object _mutex = new Object();

    /**
     * 死锁演示
     */
    public void DeadLock(){
        // The locker thread takes _mutex and never releases it. new Handler() binds to the calling
        // thread's looper, so this must be called from a thread that has one, and that thread then
        // blocks for good on the synchronized block.
        new LockerThread().start();

        // Try to take the lock held by the locker thread on this thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized(_mutex) {
                    Log.e("ANR-Failed", "There should be a dead lock before this message");
                }
            }
        }, 1000);

    }
    /**
     * 主线程ANR
     */
    public void MainThreadAnr(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posting to the main looper makes the endless loop run on the UI thread,
                // whichever thread calls this.
                InfiniteLoopAnr();
            }
        });
    }

    /**
     * 无限循环阻塞当前线程
     */
    public void InfiniteLoopAnr(){
        while (true) {
        }
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/quanetra/mylibrary/MultiDexApplication;->onCreate()V");

        DexBridge.appClassOnCreateBefore(this);super.onCreate();

        // Makes the watchdog report blocks even while a debugger is attached.
        anrWatchDog.setIgnoreDebugger(true);
        // Listen for ANRs.
        anrWatchDog.setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(ANRError error) {
                Log.e("ANR-Watchdog-Demo", "Detected Application Not Responding!");

                String ads_info = "last banner : " + lastBannerInfo + "  last inter : " + lastInterInfo;

                String report = "logs disabled";
                if (addStacktraceLog)
                {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    error.printStackTrace(pw);
                    report = sw.toString();
                }

                // The JSON report is built only once a session id has been set.
                if(!sessionId.isEmpty()) {
                    JSONObject jsonParam = new JSONObject();
                    try {
                        jsonParam.put("report", report);
                        jsonParam.put("ads_info", ads_info);
                        jsonParam.put("session_id", sessionId);
                        jsonParam.put("type", "crash");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).setANRInterceptor(new ANRWatchDog.ANRInterceptor() {
            @Override
            public long intercept(long duration) {
                // Returns how many more milliseconds to hold the report. With duration 4 and a
                // block of 2000 ms so far, 4000 - 2000 = 2000 ms more. Once the block reaches 4000
                // ms the result is 0 or less, and the watchdog reports.
                long timeInterval = MultiDexApplication.this.duration * 1000 - duration;
                return timeInterval;
            }
        });
        anrWatchDog.start();
    }
    /**
     * Holds _mutex for as long as it runs, so any other thread entering synchronized(_mutex) waits
     * forever.
     */
    public class LockerThread extends Thread {
        LockerThread() {
            setName("APP: Locker");
        }
        public void run() {
            synchronized(_mutex) {
                while (true) {
                    SleepAnr();
                }
            }
        }
    }
}
