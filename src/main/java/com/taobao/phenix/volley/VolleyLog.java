/*
 * Logs under one tag. Verbose lines depend on DEBUG, which starts as whether that tag is loggable
 * at VERBOSE; error lines always log.
 */
package com.taobao.phenix.volley;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the request queue; verbose lines only when DEBUG.
 */
public class VolleyLog {

    public static final String TAG = "PhenixVolley";
    public static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    public static void v(String format, Object... args) {
        if (DEBUG) {
            // Formats only when arguments are given, so a bare message holding '%' is logged as it
            // stands.
            Log.v(TAG, args.length == 0 ? format : String.format(Locale.US, format, args));
        }
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, args.length == 0 ? format : String.format(Locale.US, format, args));
    }
}
