/*
 * Wraps android.util.Log so that debug, info, error and warning output all pass through one
 * switch, and the one-argument forms log under the shared TAG. When the switch is off nothing is
 * written, and w returns 0 instead of the result of Log.w.
 */
package com.taobao.guang.publish.utils;

import android.util.Log;

public final class Logger {
    
    public static final String TAG = "Logger_TBG";
    
    /**
     * Volatile, so a change made through writeDebugLogs on one thread is seen by logging calls on
     * other threads; it starts switched on.
     */
    private static volatile boolean writeDebugLogs = true;
    
    private Logger() {
        // disable constructor.
    }
    
    public static void writeDebugLogs(boolean flag) {
        writeDebugLogs = flag;
    } 
    
    public static void d(String msg) {
        d(TAG, msg);
    }
    
    public static void d(String tag, String msg) {
        if (writeDebugLogs) {
            Log.d(tag, msg);
        }
    }
    
    public static void i(String msg) {
        i(TAG, msg);
    }
    
    public static void i(String tag, String msg) {
        if (writeDebugLogs) {
            Log.i(tag, msg);
        }
    }
    
    public static void e(String msg) {
        e(TAG, msg);
    }
    
    public static void e(String tag, String msg) {
        if (writeDebugLogs) {
            Log.e(tag, msg);
        }
    }
    
    public static int w(String msg) {
        return w(TAG, msg);
    }
    
    public static int w(String tag, String msg) {
        return writeDebugLogs ? Log.w(tag, msg) : 0;
    }
   
}
