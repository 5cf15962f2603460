/*
 * Sends error-priority messages to Android's log under one fixed tag.
 */
package com.bravalio.platform.android.utility;

import android.util.Log;

public class XinydUtils {
    private static final String TAG = "Xinyd";

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
