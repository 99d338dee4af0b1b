/*
 * A ThreadFactory that numbers the threads it makes for one queue.
 */
package com.taobao.android.dispatchqueue.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of a queue after it: "Dispatch_Queue_<name>_<n>".
 */
public class QueueThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * Starts at 0 and is incremented before use, so the first thread ends in "_1"; the atomic
     * counter keeps numbers distinct under concurrent calls.
     */
    private final AtomicInteger count = new AtomicInteger(0);

    public QueueThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "Dispatch_Queue_" + name + "_" + count.incrementAndGet());
    }
}
