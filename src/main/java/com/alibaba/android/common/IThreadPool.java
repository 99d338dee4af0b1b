package com.alibaba.android.common;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Thread pool service ("common_thread_pool") of a service proxy.
 */
public interface IThreadPool {

    <T> Future<T> submit(Callable<T> callable, int priority);

    Future<?> submit(Runnable task, int priority);

    void shutdown();
}
