/*
 * Stand-in for the common library's formatted log: String.format patterns to android.util.Log.
 */
package com.taobao.tcommon.log;

import android.util.Log;

import java.util.Locale;

public final class FLog {

    private static int sMinLevel = Log.INFO;

    private FLog() {
    }

    public static void setMinLevel(int level) {
        sMinLevel = level;
    }

    public static boolean isLoggable(int level) {
        return level >= sMinLevel;
    }

    public static void d(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        print(Log.INFO, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        print(Log.WARN, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        print(Log.ERROR, tag, format, args);
    }

    private static void print(int level, String tag, String format, Object... args) {
        if (isLoggable(level)) {
            Log.println(level, tag, args == null || args.length == 0 ? format : String.format(Locale.US, format, args));
        }
    }
}
