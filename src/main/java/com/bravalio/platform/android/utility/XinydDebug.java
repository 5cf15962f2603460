/*
 * Keeps one process-wide debug mode and forwards log lines to Android's log.
 */
package com.bravalio.platform.android.utility;

import android.util.Log;

/**
 * Debug switches of the library. The app sets the mode; mode 3 keeps XinydDBHelper from creating
 * the tables.
 */
public class XinydDebug {
    /**
     * Because it is static and starts at 0, a mode stays set for every later caller in the process
     * until it is changed again.
     */
    private static int debugMode = 0;

    public static int getDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(int mode) {
        debugMode = mode;
    }

    /**
     * Every message goes out at debug priority; level is the caller's own grading of it.
     */
    public static void log(String tag, String msg, int level) {
        Log.d(tag, msg);
    }
}
