package com.alibaba.wukong.im;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;

import java.util.Locale;

/**
 * Log of the SDK's request stack; debug lines only in Doraemon's debug mode.
 */
public class VolleyLog {

    private static final String TAG = "Request";

    public static void debug(String format, Object... args) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            DoraemonLog.d(TAG, String.format(Locale.US, format, args));
        }
    }

    public static void error(Throwable tr, String format, Object... args) {
        DoraemonLog.e(TAG, String.format(Locale.US, format, args), tr);
    }
}
