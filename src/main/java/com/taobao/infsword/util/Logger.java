/*
 * Writes debug, error and exception lines to the Android log under one tag, with key and value
 * joined by a space.
 */
package com.taobao.infsword.util;

import android.util.Log;

/**
 * The scanner's log.
 */
public final class Logger {

    private static final String TAG = "infsword";

    private Logger() {
    }

    public static void logDebug(String key, String value) {
        Log.d(TAG, key + " " + value);
    }

    public static void logError(String key, String value) {
        Log.e(TAG, key + " " + value);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
