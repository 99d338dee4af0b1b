package com.taobao.taobaoavsdk.util;

import android.util.Log;

/**
 * The player SDK's log.
 */
public class Logger {

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }
}
