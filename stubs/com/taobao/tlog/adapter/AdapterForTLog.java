package com.taobao.tlog.adapter;

import android.util.Log;

/*
 * Stand-in for the TLog remote log SDK: a plain stand-in that writes to android.util.Log.
 */
public class AdapterForTLog {

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
