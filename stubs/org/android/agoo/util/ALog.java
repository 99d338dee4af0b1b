package org.android.agoo.util;

import android.util.Log;

/*
 * Stand-in for the Agoo push SDK's logger: writes to android.util.Log.
 */
public class ALog {

    public enum Level {
        V, D, I, W, E
    }

    private static volatile boolean useTlog = true;
    private static volatile Level level = Level.D;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static boolean isPrintLog(Level l) {
        return l.ordinal() >= level.ordinal();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
