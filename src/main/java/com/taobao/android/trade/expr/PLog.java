/*
 * Static logging wrapper that writes under the "Puti" tag, adding a level prefix except for
 * verbose; verbose, debug, info and warn messages are dropped unless enabled, while error messages
 * always log.
 */
package com.taobao.android.trade.expr;

import android.util.Log;

public abstract class PLog {

    /**
     * Off by default; this one switch is shared by every caller.
     */
    private static boolean logEnable = false;

    public static void setLogEnable(boolean logEnable) {
        PLog.logEnable = logEnable;
    }

    public static void v(String tpl) {
        if (logEnable) {
            Log.v("Puti", tpl);
        }
    }

    public static void d(String tpl) {
        if (logEnable) {
            Log.d("Puti", "Puti debug " + tpl);
        }
    }

    public static void i(String tpl) {
        if (logEnable) {
            Log.i("Puti", "Puti info " + tpl);
        }
    }

    public static void w(String tpl) {
        if (logEnable) {
            Log.w("Puti", "Puti warn " + tpl);
        }
    }

    public static void e(String tpl) {
        Log.e("Puti", "Puti error " + tpl);
    }

    public static void e(String tpl, Throwable throwable) {
        Log.e("Puti", "Puti error " + tpl, throwable);
    }
}
