/*
 * A process-wide singleton around a one-thread scheduled executor: schedule only applies the delay
 * and returns the executor's ScheduledFuture.
 */
package com.taobao.android.dispatchqueue.queue;

import com.taobao.android.dispatchqueue.util.QueueThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One daemon thread that waits out the delays of delayed tasks and then hands them to their
 * queue.
 */
public class DelayQueueProcessor {

    /**
     * Built eagerly when the class loads, so every caller shares this one executor.
     */
    private static final DelayQueueProcessor INSTANCE = new DelayQueueProcessor();

    private final ScheduledExecutorService scheduler;

    private DelayQueueProcessor() {
        // Threads are named through QueueThreadFactory with the name "Delay", e.g.
        // "Dispatch_Queue_Delay_1".
        final ThreadFactory factory = new QueueThreadFactory("Delay");
        // With a core size of 1, delayed callables run one at a time on the same thread, so a slow
        // one holds back the rest.
        scheduler = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = factory.newThread(r);
                // Daemon threads do not keep the JVM alive at exit.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static DelayQueueProcessor getInstance() {
        return INSTANCE;
    }

    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return scheduler.schedule(callable, delay, unit);
    }
}
