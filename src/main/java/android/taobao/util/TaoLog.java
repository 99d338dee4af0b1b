/*
 * Wraps android.util.Log behind one process-wide flag: setLogSwitcher turns every level on or off
 * together, and each Logx method checks the flag before writing. Each message goes through
 * String.valueOf, so a null message prints as "null" rather than failing.
 */
package android.taobao.util;

import android.util.Log;

/**
 * The SDK's log: each level can be switched off, and isPrintLog() switches all of them.
 */
public class TaoLog {

    /**
     * Volatile, so a switch made on one thread is seen at once by threads that are logging.
     */
    private static volatile boolean printLog = true;

    public static void setLogSwitcher(boolean print) {
        printLog = print;
    }

    public static boolean getLogStatus() {
        return printLog;
    }

    public static void Logv(String tag, String msg) {
        if (printLog) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void Logd(String tag, String msg) {
        if (printLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void Logi(String tag, String msg) {
        if (printLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void Logw(String tag, String msg) {
        if (printLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void Loge(String tag, String msg) {
        if (printLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
