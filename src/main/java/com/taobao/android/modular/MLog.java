/*
 * Static logging facade that forwards every call to whichever LogProvider is currently installed.
 * It starts with a private implementation that writes to android.util.Log, and set can swap it at
 * any time.
 */
package com.taobao.android.modular;

import android.util.Log;

public class MLog {
    private static final LogProvider DEFAULT_LOGGER = new DefaultLogger();
    /**
     * Declared volatile so that a provider installed through set on one thread is seen by logging
     * calls made on other threads.
     */
    private static volatile LogProvider mLogger = DEFAULT_LOGGER;

    public static void set(LogProvider logger) {
        mLogger = logger;
    }

    public static void e(String tag,String content){
        mLogger.e(tag, content);
    }

    public static void e(String tag,String content,Throwable tr){
        mLogger.e(tag, content, tr);
    }

    public static void w(String tag, String content, Throwable tr){
        mLogger.w(tag,content,tr);
    }
    public static void w(String tag, String content){
        mLogger.w(tag,content);
    }

    public static void d(String tag,String content) {
        mLogger.d(tag,content);
    }

    /**
     * Maps each level one-to-one onto the matching android.util.Log method, passing the same tag,
     * message and throwable.
     */
    private static final class DefaultLogger implements LogProvider {
        @Override
        public void e(String tag, String msg) {
            Log.e(tag,msg);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            Log.e(tag,msg,tr);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag,msg);
        }

        @Override
        public void w(String tag, String msg, Throwable tr) {
            Log.w(tag,msg,tr);
        }
        @Override
        public void d(String tag, String msg) {
            Log.d(tag,msg);
        }
    }
}
