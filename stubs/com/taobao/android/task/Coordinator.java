/*
 * Stand-in for the platform's task coordinator: tagged tasks run on a small pool of background
 * threads.
 */
package com.taobao.android.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Coordinator {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "Coordinator");
        t.setDaemon(true);
        return t;
    });

    /** A task with a name that tells what it does. */
    public abstract static class TaggedRunnable implements Runnable {

        protected final String tag;

        public TaggedRunnable(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return getClass().getName() + "@" + tag;
        }
    }

    public static void postTask(TaggedRunnable task) {
        EXECUTOR.execute(task);
    }
}
