/*
 * Queue that owns no threads: it wraps each task in a FutureTask and hands it, tagged with its
 * priority level, to the shared GlobalQueueProcessor singleton. The level alone identifies the
 * queue and also sets its reported name and Android thread priority.
 */
package com.taobao.android.dispatchqueue.queue;

import android.os.Process;

import com.taobao.android.dispatchqueue.AbstractQueue;
import com.taobao.android.dispatchqueue.QueueType;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class GlobalQueue extends AbstractQueue {
    private final GlobalQueuePriority globalQueuePriority;

    public GlobalQueue(@NotNull GlobalQueuePriority globalQueuePriority) {
        // BACK_GROUND is serial because the processor runs at most one background task at a time;
        // the other levels are concurrent.
        super(globalQueuePriority == GlobalQueuePriority.BACK_GROUND ? QueueType.SERIAL : QueueType.CONCURRENT);
        this.globalQueuePriority = globalQueuePriority;
    }

    @Override
    public String getName() {
        return globalQueuePriority.name();
    }

    @Override
    public int getPriority() {
        switch (globalQueuePriority) {
            case HIGH:
                return Process.THREAD_PRIORITY_FOREGROUND;
            case DEFAULT:
                return Process.THREAD_PRIORITY_DEFAULT;
            case LOW:
                return Process.THREAD_PRIORITY_BACKGROUND;
            case BACK_GROUND:
                return Process.THREAD_PRIORITY_LOWEST;
            default:
                // Reached only for a level not listed above.
                return Integer.MAX_VALUE;
        }
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull Callable<T> block) {
        FutureTask<T> future = new FutureTask<T>(block);
        GlobalQueueProcessor.getInstance().execute(future, globalQueuePriority);
        return future;
    }


    @Override
    public void destroy(final long timeout,@NotNull final TimeUnit unit) {
        // Always throws, so callers cannot stop the shared processor through a queue.
        throw new RuntimeException("GlobalQueue not support destroy");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GlobalQueue that = (GlobalQueue) o;

        // Two instances built with the same level are equal and hash alike, so they act as one
        // queue in hashed collections.
        return globalQueuePriority == that.globalQueuePriority;

    }

    @Override
    public int hashCode() {
        return globalQueuePriority != null ? globalQueuePriority.hashCode() : 0;
    }
}
