/*
 * Queue backed by its own executor, whose threads come from a factory given the queue name. Tasks
 * reach the executor through asyncRun. destroy marks the queue destroyed and stops the executor,
 * optionally waiting for submitted tasks to finish.
 */
package com.taobao.android.dispatchqueue.queue;

import android.os.Process;

import com.taobao.android.dispatchqueue.AbstractQueue;
import com.taobao.android.dispatchqueue.QueueState;
import com.taobao.android.dispatchqueue.QueueType;
import com.taobao.android.dispatchqueue.util.QueueThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class CustomQueue extends AbstractQueue {

    private final String name;
    private final ExecutorService threadPoolExecutor;

    protected int priority = Process.THREAD_PRIORITY_BACKGROUND;

    public CustomQueue(@NotNull String name, int threadPoolSize) {
        // The type is decided before clamping: a size of 0 or 1 gives SERIAL with one thread,
        // while 4 gives CONCURRENT on a fixed pool of four threads.
        super(threadPoolSize <= 1 ? QueueType.SERIAL : QueueType.CONCURRENT);
        if (threadPoolSize < 1) {
            threadPoolSize = 1;
        }
        this.name = name;
        threadPoolExecutor = Executors.newFixedThreadPool(threadPoolSize, new QueueThreadFactory(this.name));
    }

    public CustomQueue(@NotNull String name, @NotNull QueueType type) {
        super(type);
        this.name = name;

        // SERIAL uses a single worker, so tasks run in submission order; any other type gets a
        // cached pool that adds threads as needed.
        if (QueueType.SERIAL.equals(type)) {
            threadPoolExecutor = Executors.newSingleThreadExecutor(new QueueThreadFactory(this.name));
        } else {
            threadPoolExecutor = Executors.newCachedThreadPool(new QueueThreadFactory(this.name));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull Callable<T> block) {
        return threadPoolExecutor.submit(block);

    }

    @Override
    public void destroy(final long timeout,@NotNull final TimeUnit unit) {
        queueState.set(QueueState.DESTROYED);
        // shutdown refuses new tasks but lets already submitted ones finish.
        threadPoolExecutor.shutdown();

        // A timeout of zero or less returns without waiting; an interrupt during the wait ends it
        // early and is swallowed.
        if (timeout > 0) {
            try {
                threadPoolExecutor.awaitTermination(timeout, unit);
            } catch (InterruptedException e) {
            }
        }
    }
}
