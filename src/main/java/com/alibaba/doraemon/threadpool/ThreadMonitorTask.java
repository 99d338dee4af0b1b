/*
 * Base task that carries a cancel flag and declares four hooks around thread-pool execution, each
 * given the pool object and a string K.
 */
package com.alibaba.doraemon.threadpool;

import java.util.concurrent.Callable;

public abstract class ThreadMonitorTask implements Callable {

    private boolean isCancel = false;

    /**
     * Only sets the flag; nothing here stops a running call.
     */
    public void cancel() {
        isCancel = true;
    }

    public boolean isCancel() {
        return isCancel;
    }


    public abstract void onBeforeThreadExecute(Object threadPool, String K);

    public abstract void onThreadStart(Object threadPool, String K);

    public abstract void onAfterThreadExecute(Object threadPool, String K);

    public abstract void onThreadCanceled(Object threadPool, String K);

    @Override
    public Object call() throws Exception {
        return null;
    }
}
