/*
 * Holds one process-wide debug flag, true by default, that any caller may read or replace.
 */
package com.taobao.android.base;

public class Versions {
    static boolean isDebug = true;

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

}
