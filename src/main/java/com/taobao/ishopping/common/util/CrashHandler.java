package com.taobao.ishopping.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs an uncaught exception and hands it on to the handler that was in place before, so that the
 * platform (or a crash reporter installed earlier) still sees it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * Each handler this one took the place of, the latest last. A handler that took over in
     * between hands on to this one again; that call goes on to the handler before it.
     */
    private final List<Thread.UncaughtExceptionHandler> mReplaced = new ArrayList<Thread.UncaughtExceptionHandler>();

    private final ThreadLocal<Integer> mDepth = new ThreadLocal<Integer>();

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
            mReplaced.add(current);
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        int depth = mDepth.get() == null ? 0 : mDepth.get();
        if (depth == 0) {
            LogTimber.e(ex, "uncaught exception in thread %s", thread.getName());
        }
        Thread.UncaughtExceptionHandler next;
        synchronized (this) {
            next = depth < mReplaced.size() ? mReplaced.get(mReplaced.size() - 1 - depth) : null;
        }
        if (next != null) {
            mDepth.set(depth + 1);
            try {
                next.uncaughtException(thread, ex);
            } finally {
                mDepth.set(depth);
            }
        }
    }
}
