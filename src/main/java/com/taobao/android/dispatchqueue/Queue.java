/*
 * Tasks go in as runnables, which return the queue for chaining, or as callables. A callable's
 * result comes back through a Future, or directly from sync.
 */
package com.taobao.android.dispatchqueue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 任务队列：串行或并发地执行提交的任务
 */
public interface Queue {

    String getName();

    QueueType getType();

    QueueState getState();

    /**
     * Thread priority of the queue's tasks (see android.os.Process).
     */
    int getPriority();

    Queue async(Runnable block);

    Queue sync(Runnable block);

    <T> Future<T> async(Callable<T> block);

    <T> T sync(Callable<T> block) throws ExecutionException, InterruptedException;

    <T> Future<T> async(Callable<T> block, long delay, TimeUnit unit);

    void destroy(long timeout, TimeUnit unit);
}
