/*
 * Logs under the single tag LauncherTV through android.util.Log at debug, info and error level,
 * but only while the debug flag is set; otherwise each call does nothing.
 */
package conch.com.launcherTV.pubilc.utils;

import android.util.Log;

import conch.com.launcherTV.BuildConfig;

/**
 * The launcher's log: writes through android.util.Log under one tag while debugging is on.
 */
public class LogDog {
    private static final String TAG = "LauncherTV";
    /**
     * Starts from the build's LOG_DEBUG. setDebug changes it for every caller because the field is
     * static.
     */
    private static boolean debug = BuildConfig.LOG_DEBUG;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d() {
        d("");
    }

    public static void d(Object msg) {
        if (debug) {
            // String.valueOf turns a null message into "null" instead of throwing.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
