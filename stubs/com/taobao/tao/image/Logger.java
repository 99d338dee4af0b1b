package com.taobao.tao.image;

import android.util.Log;

/*
 * Stand-in for the image SDK's logger: formatted lines to android.util.Log.
 */
public class Logger {

    public static void i(String tag, String format, Object... args) {
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format(format, args));
        }
    }
}
