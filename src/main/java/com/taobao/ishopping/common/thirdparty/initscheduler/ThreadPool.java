/*
 * Implements IThreadPool on one cached executor built in the constructor; both submit methods
 * ignore the priority argument, and shutdown stops the executor from taking further tasks.
 */
package com.taobao.ishopping.common.thirdparty.initscheduler;

import com.alibaba.android.common.IThreadPool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool implements IThreadPool {

	/**
	 * Created once per instance; after shutdown the executor rejects any later submit.
	 */
	ExecutorService pool = null;

	public ThreadPool() {
		pool = Executors.newCachedThreadPool();
	}

	@Override
	public <T> Future<T> submit(Callable<T> callable, int priority) {
		return pool.submit(callable);
	}

	@Override
	public Future<?> submit(Runnable task, int priority) {
		return pool.submit(task);
	}

	@Override
	public void shutdown() {
		pool.shutdown();
	}

}
