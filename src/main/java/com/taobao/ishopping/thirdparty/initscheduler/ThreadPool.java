/*
 * Adapts a cached executor to the IThreadPool interface, so scheduled tasks run on reusable
 * background threads.
 */
package com.taobao.ishopping.thirdparty.initscheduler;

import com.alibaba.android.common.IThreadPool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Project : iShopping<br>
 * Description : ThreadPool<br>
 */
public class ThreadPool implements IThreadPool {
    ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Priority is not used: the cached pool hands each task to an idle thread or starts a new one.
     */
    @Override
    public <T> Future<T> submit(Callable<T> aTask, int aPriority) {
        return pool.submit(aTask);
    }

    @Override
    public Future<?> submit(Runnable aTask, int aPriority) {
        return pool.submit(aTask);
    }

    @Override
    public void shutdown() {
        pool.shutdown();
    }
}
