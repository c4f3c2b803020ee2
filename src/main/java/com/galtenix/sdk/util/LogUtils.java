/*
 * Writes info-level messages to Logcat under one fixed tag.
 */
package com.galtenix.sdk.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "GaltenixSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
