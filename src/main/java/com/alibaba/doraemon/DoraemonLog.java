/*
 * Static logging front end that sends each call to the shared Logger for the doraemon category,
 * filtered by a minimum level held in sLogLevel. Each method returns the logger's result, or 0
 * when the message is filtered out.
 */
package com.alibaba.doraemon;

public class DoraemonLog {

	private static final String WRITE_TO_FILE_LOG_E = "[E]";

    private static final String WRITE_TO_FILE_LOG_W = "[W]";

    private static final String WRITE_TO_FILE_LOG_V = "[V]";

    private static final String WRITE_TO_FILE_LOG_I = "[I]";
    
    private static final String WRITE_TO_FILE_LOG_D = "[D]";

    /**
     * Logger's verbose and debug methods also require Log.isLoggable for the doraemon category, so
     * passing a check here does not guarantee output.
     */
    private static Logger sLogger = Logger.getLogger("doraemon");
    
    /**
     * VERBOSE is the lowest android.util.Log level, so by default every level check below passes.
     */
    private static int sLogLevel =  android.util.Log.VERBOSE;
    
    public static int d(String tag, String msg) {
        // Two-argument debug messages also need the running mode to be debug or gray, so release
        // mode drops them; the Throwable overload below checks only the level.
        return ((Doraemon.MODE_DEBUG == Doraemon.getRunningMode() || Doraemon.MODE_GRAY == Doraemon.getRunningMode()) && sLogLevel <= android.util.Log.DEBUG) ? sLogger.d(tag, msg) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return (sLogLevel <= android.util.Log.DEBUG) ? sLogger.d(tag, msg, tr) : 0;
    }
    
    public static int e(String tag, String msg) {
        return (sLogLevel <= android.util.Log.ERROR) ? sLogger.e(tag, msg) : 0;
    }
    
    public static int e(String tag, String msg, Throwable tr) {
        return (sLogLevel <= android.util.Log.ERROR) ? sLogger.e(tag, msg, tr) : 0;
    }
    
    public static int i(String tag, String msg) {
        return (sLogLevel <= android.util.Log.INFO) ? sLogger.i(tag, msg) : 0;
    }
    
    public static int i(String tag, String msg, Throwable tr) {
        return (sLogLevel <= android.util.Log.INFO) ? sLogger.i(tag, msg, tr) : 0;
    }
    
    public static int v(String tag, String msg) {
        return (sLogLevel <= android.util.Log.VERBOSE) ? sLogger.v(tag, msg) : 0;
    }
    
    public static int v(String tag, String msg, Throwable tr) {
        return (sLogLevel <= android.util.Log.VERBOSE) ? sLogger.v(tag, msg, tr) : 0;
    }
    
    public static int w(String tag, String msg) {
        return (sLogLevel <= android.util.Log.WARN) ? sLogger.w(tag, msg) : 0;
    }
    
    public static int w(String tag, String msg, Throwable tr) {
        return (sLogLevel <= android.util.Log.WARN) ? sLogger.w(tag, msg, tr) : 0;
    }
    
    /**
     * The wtf methods skip the level check and always reach the logger.
     */
    public static int wtf(String tag, String msg) {
        return sLogger.wtf(tag, msg);
    }
    
    public static int wtf(String tag, String msg, Throwable tr) {
        return sLogger.wtf(tag, msg, tr);
    }
    
    public static int wtf(String tag, Throwable tr) {
        return sLogger.wtf(tag, tr);
    }
}
