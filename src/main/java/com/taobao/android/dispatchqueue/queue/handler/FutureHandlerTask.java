/*
 * A FutureTask that, when cancelled, also takes itself off the given Handler's message queue, so a
 * task posted to that Handler does not run after a successful cancel.
 */
package com.taobao.android.dispatchqueue.queue.handler;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 继承自java的FutureTask，目的是取消任务的同时把handler的任务也移除掉。
 */
public class FutureHandlerTask<V> extends FutureTask<V> {

    private final Handler handler;

    public FutureHandlerTask(Callable<V> callable, Handler handler) {
        super(callable);
        this.handler = handler;
    }

    public FutureHandlerTask(Runnable runnable, V result, Handler handler) {
        super(runnable, result);
        this.handler = handler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Removal happens only when super.cancel returned true, meaning the task had not already
        // finished or been cancelled. A null handler skips removal.
        boolean isCancel = super.cancel(mayInterruptIfRunning);
        if (isCancel && handler != null) {
            handler.removeCallbacks(this);
        }
        return isCancel;
    }
}
