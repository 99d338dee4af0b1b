/*
 * A singleton LooperQueue over the main looper, made on first use and reported by the name
 * "MainQueue".
 */
package com.taobao.android.dispatchqueue.queue;

import android.os.Looper;

/**
 * The queue of the main looper.
 */
public class MainQueue extends LooperQueue {

    private static volatile MainQueue mainQueue;

    private MainQueue() {
        super(Looper.getMainLooper());
    }

    public static MainQueue getMainQueue() {
        // Double-checked creation on the volatile field. The looper test also rebuilds the queue
        // when the main looper differs from the one it was built with.
        if (mainQueue == null || mainQueue.getHandler().getLooper() != Looper.getMainLooper()) {
            synchronized (MainQueue.class) {
                if (mainQueue == null || mainQueue.getHandler().getLooper() != Looper.getMainLooper()) {
                    mainQueue = new MainQueue();
                }
            }
        }
        return mainQueue;
    }

    @Override
    public String getName() {
        return "MainQueue";
    }
}
