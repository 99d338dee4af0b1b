/*
 * Each new instance becomes the JVM-wide default handler and chains to whatever default it
 * replaced, so several instances form a chain, the newest running first. Only non-null handlers
 * are kept.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.crash.CrashHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installs itself as the default uncaught exception handler: the registered handlers run first,
 * then the handler that was there before.
 */
public class CrashMonitor implements com.alibaba.doraemon.crash.CrashMonitor, Thread.UncaughtExceptionHandler {
    /**
     * Copy-on-write: a handler registered or removed during a crash does not disturb the loop,
     * which walks a snapshot of the list.
     */
    private final List<CrashHandler> mHandlers = new CopyOnWriteArrayList<CrashHandler>();
    private final Thread.UncaughtExceptionHandler mPrevious;

    public CrashMonitor() {
        // Read before the set, so the instance chains to the earlier handler and not to itself.
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void registerCrashHandler(CrashHandler handler) {
        if (handler != null) {
            mHandlers.add(handler);
        }
    }

    @Override
    public void unregisterCrashHandler(CrashHandler handler) {
        mHandlers.remove(handler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        for (CrashHandler handler : mHandlers) {
            try {
                // A throwing handler is ignored, so the later handlers and the previous default
                // handler still run.
                handler.onCaughtCrash(thread, throwable);
            } catch (Throwable ignored) {
            }
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }
}
