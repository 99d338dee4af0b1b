/*
 * Drives a repeating task on the executor that calls the Flushable callback on each run, then
 * reschedules itself. The interval is 2 seconds while the app is in the foreground and grows by 2
 * seconds per background run until it reaches 5 minutes. pause takes effect at the next run, where
 * the task marks itself stopped; start replaces any current task, and restartIfStopped starts one
 * only when none is running.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.android.Foreground;
import com.selrovel.protocol.thread.TaskExecutor;

/**
 * keep alive
 */
public class KeepAliveManager {

    KeepAliveTask keepAliveTask;
    TaskExecutor executor;
    /**
     * Volatile because the task reads it on the executor thread while callers set it elsewhere.
     */
    private volatile boolean paused = false;
    Flushable callback;

    public static interface Flushable {
        void flush();
    }

    public KeepAliveManager(TaskExecutor executor, Flushable callback) {
        this.executor = executor;
        this.callback = callback;
    }

    /**
     * Stopping the previous task first keeps two loops from flushing at once.
     */
    public void start() {
        if (keepAliveTask != null) {
            keepAliveTask.stop();
        }
        this.paused = false;
        keepAliveTask = new KeepAliveTask();
        executor.execute(keepAliveTask);
    }

    public void restartIfStopped() {
        this.paused = false;
        // If pause was followed by this call before the task's next run, the cleared flag lets the
        // existing task carry on and no new one is started.
        if (keepAliveTask == null || keepAliveTask.isStop()) {
            start();
        }
    }

    public void pause() {
        this.paused = true;
    }

    class KeepAliveTask extends TaskExecutor.Task {

        KeepAliveTask() {
            // init delay
            super("keep-alive", 1000, 0);
        }

        @Override
        public void run() {
            // Marking itself stopped lets restartIfStopped see isStop and start a fresh task.
            if (paused || stop) {
                stop = true;
                return;
            }
            
            callback.flush();
            final Foreground foreground = Foreground.get();
            if (foreground != null && foreground.isForeground()) {
                delay = 2000;
            } else {
                // Starting from 2000, 149 background runs bring the delay to exactly 300000, after
                // which it stops growing.
                if(delay < 5 * 60 * 1000) {
                    delay += 2000;
                }
            }
            // Resubmits this same task, using the delay just set.
            executor.execute(this);
        }
    }
}
