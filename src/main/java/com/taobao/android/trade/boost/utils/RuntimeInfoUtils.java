/*
 * Holds a static debug flag and a process-wide count of mtop requests, which is logged on every
 * collect call.
 */
package com.taobao.android.trade.boost.utils;

import android.util.Log;

/**
 * 调试时记录请求的运行信息；默认关闭
 */
public class RuntimeInfoUtils {

    private static final String TAG = "RuntimeInfo";
    /**
     * Off unless setDebug(true) is called; collectMtopRuntimeInfo does not check it.
     */
    private static boolean sDebug;
    private static int sMtopRequestCount;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * 记下发出的 mtop 请求数
     */
    public static void collectMtopRuntimeInfo() {
        sMtopRequestCount++;
        Log.d(TAG, "mtop requests: " + sMtopRequestCount);
    }
}
