/*
 * Stand-in for the mtop client's log: levels and switches over android.util.Log.
 */
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {

    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    private static volatile boolean printLog = true;
    private static volatile boolean tLogEnabled;
    private static volatile LogEnable logEnable = LogEnable.DebugEnable;

    public static void setPrintLog(boolean enable) {
        printLog = enable;
    }

    public static boolean isPrintLog() {
        return printLog;
    }

    /**
     * The flag is stored but never read here, so enabled logs go to android.util.Log either way;
     * in the mtop client it routes them to its TLog output.
     */
    public static void setTLogEnabled(boolean enable) {
        tLogEnabled = enable;
    }

    public static void setLogEnable(LogEnable enable) {
        if (enable != null) {
            logEnable = enable;
        }
    }

    public static boolean isLogEnable(LogEnable level) {
        return printLog && level.ordinal() >= logEnable.ordinal();
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnable(LogEnable.InfoEnable)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isLogEnable(LogEnable.WarnEnable)) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (isLogEnable(LogEnable.WarnEnable)) {
            Log.w(tag, String.valueOf(msg), t);
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    public static void d(String tag, String seqNo, String msg) {
        d(tag, "[" + seqNo + "] " + msg);
    }

    public static void i(String tag, String seqNo, String msg) {
        i(tag, "[" + seqNo + "] " + msg);
    }

    public static void w(String tag, String seqNo, String msg) {
        w(tag, "[" + seqNo + "] " + msg);
    }

    public static void e(String tag, String seqNo, String msg) {
        e(tag, "[" + seqNo + "] " + msg);
    }
}
