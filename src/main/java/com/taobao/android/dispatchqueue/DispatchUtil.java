/*
 * Static entry points that create queues, groups and once objects, and find the queue that the
 * calling thread belongs to. getCurrentQueue first reads the thread-local set by AbstractQueue's
 * task wrapper. If that is empty, a thread with a Looper maps to the main queue or to a
 * LooperQueue on that Looper. getDefaultQueue and isMainQueue build on that lookup.
 */
package com.taobao.android.dispatchqueue;

import android.os.Looper;

import com.taobao.android.dispatchqueue.group.DefaultGroup;
import com.taobao.android.dispatchqueue.once.DefaultOnce;
import com.taobao.android.dispatchqueue.queue.CustomQueue;
import com.taobao.android.dispatchqueue.queue.GlobalQueue;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.dispatchqueue.queue.LooperQueue;
import com.taobao.android.dispatchqueue.queue.MainQueue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 所有接口的集合 入口
 */
public final class DispatchUtil {

    @NotNull public static Queue getGlobalQueue(@NotNull final GlobalQueuePriority priority) {
        // Each call builds a new GlobalQueue object for the given priority.
        return new GlobalQueue(priority);
    }

    @NotNull
    public static Queue createQueue(@NotNull final String queueName, @NotNull final QueueType queueType) {
        return new CustomQueue(queueName, queueType);
    }

    @NotNull
    public static Queue createQueue(@NotNull final String queueName, int maxThreads) {
        return new CustomQueue(queueName, maxThreads);
    }

    @NotNull
    public static Queue createQueue(@NotNull final Looper looper) {
        return new LooperQueue(looper);
    }

    @NotNull
    public static Queue getMainQueue() {
        return MainQueue.getMainQueue();
    }

    @Nullable
    public static Queue getCurrentQueue() {
        // Inside a task run by an AbstractQueue, this is the queue that owns the task.
        Queue queue = AbstractQueue.THREAD_QUEUE.get();

        if (queue == null) {
            try {
                if (android.os.Looper.myLooper() != null) {
                    if (android.os.Looper.myLooper().equals(android.os.Looper.getMainLooper())) {
                        queue = getMainQueue();
                    } else {
                        // A new LooperQueue is created on every call for a thread that has a
                        // Looper other than the main one.
                        queue = DispatchUtil.createQueue(android.os.Looper.myLooper());
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

        // The result is null when the thread neither runs a queue task nor has a Looper, or when
        // the Looper lookup threw.
        return queue;
    }

    /**
     * 获取当前调用的线程队列
     * @return non-null
     */
    @NotNull public static Queue getDefaultQueue() {
        Queue queue = getCurrentQueue();

        if (queue == null) {
            // Falls back to the main queue, so callers always receive a queue.
            queue = getMainQueue();
        }

        return queue;
    }

    public static boolean isMainQueue() {
        final Queue currentQueue = getCurrentQueue();
        boolean isMain = false;

        if (currentQueue != null) {
            if (getMainQueue().equals(currentQueue)) {
                isMain = true;
            } else if (currentQueue instanceof LooperQueue) {
                // A LooperQueue built on the main Looper also counts as the main queue.
                if (android.os.Looper.getMainLooper().equals(((LooperQueue) currentQueue).getHandler().getLooper())) {
                    isMain = true;
                }
            }
        }

        return isMain;
    }

    // ---------- Group相关 start ----------- //

    @NotNull
    public static Group createGroup() {
        return new DefaultGroup();
    }

    // ---------- Group相关 end ----------- //

    // ---------- Once相关 start ----------- //

    @NotNull
    public static Once createOnce() {
        return new DefaultOnce();
    }

    // ---------- Once相关 end ----------- //
}
