package com.taobao.tao.amp.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The AMP layer's background executor: a fixed number of threads that take the tasks in order.
 */
public class AmpSaturativeExecutor extends ThreadPoolExecutor {

    public AmpSaturativeExecutor(int poolSize) {
        super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
