package com.taobao.ishopping.common.util;

/**
 * Logs an uncaught exception and hands it on to the handler that was in place before, so that the
 * platform (or a crash reporter installed earlier) still sees it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        bindExceptionHandler();
    }

    /** Installs this handler again when another one has taken its place since. */
    public synchronized void bindExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogTimber.e(ex, "uncaught exception in thread %s", thread.getName());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
