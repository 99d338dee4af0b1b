/*
 * Serial queue that runs tasks on the thread of a given Android Looper by posting them to a
 * Handler bound to it. Each task is wrapped in a FutureHandlerTask so the caller gets a Future.
 * Queues on the same Looper compare equal.
 */
package com.taobao.android.dispatchqueue.queue;

import android.os.Handler;
import android.os.Looper;

import com.taobao.android.dispatchqueue.AbstractQueue;
import com.taobao.android.dispatchqueue.QueueType;
import com.taobao.android.dispatchqueue.queue.handler.FutureHandlerTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Looper 队列
 */
public class LooperQueue extends AbstractQueue {

    @NotNull
    private final Handler handler;

    public LooperQueue(@NotNull Looper looper){
        super(QueueType.SERIAL);
        this.handler = new Handler(looper);
    }

    @NotNull
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull Callable<T> block) {
        FutureTask<T> runnable = new FutureHandlerTask<>(block,handler);
        handler.post(runnable);
        return runnable;
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull Callable<T> block, long delay, final TimeUnit unit) {
        FutureTask<T> runnable = new FutureHandlerTask<>(block,handler);
        // The delay is converted to milliseconds, so 2 SECONDS posts with 2000, while 500
        // MICROSECONDS truncates to 0.
        handler.postDelayed(runnable,unit.toMillis(delay));
        return runnable;
    }

    @Override
    public String getName() {
        // The name embeds the Looper's toString text.
        return String.format("LooperQueue:%s",handler.getLooper());
    }

    @Override
    public void destroy(final long timeout, final TimeUnit unit) {
        throw new RuntimeException(getClass().getSimpleName() + " not support destroy");
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int hashCode() {
        // The hash follows the Looper to agree with equals, falling back to identity hash when
        // there is no Looper.
        return handler.getLooper() != null ? handler.getLooper().hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance on the same Looper also counts as equal.
        if (o == null || !(o instanceof LooperQueue)) return false;

        LooperQueue that = (LooperQueue) o;

        return handler.getLooper() != null ? handler.getLooper().equals(that.handler.getLooper()) : that.handler.getLooper() == null;
    }
}
