/*
 * Schedules tasks from four priority queues onto one shared thread pool. execute appends a task to
 * the queue for its level and wakes a daemon scheduling thread. That thread drains high, then
 * default, then low, runs background tasks one at a time, and sleeps on the condition when nothing
 * is ready. destroy sets the shutdown flag; once every queue is empty, the scheduler shuts the
 * pool down and exits.
 */
package com.taobao.android.dispatchqueue.queue;

import com.taobao.android.dispatchqueue.util.QueueThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public class GlobalQueueProcessor implements Runnable {
    private final ExecutorService threadPoolExecutor;
    private final BlockingQueue<Runnable> highPriority;
    private final BlockingQueue<Runnable> defaultPriority;
    private final BlockingQueue<Runnable> lowPriority;
    private final BlockingQueue<Runnable> backgroundPriority;

    private final Thread scheduleThread;

    /**
     * True while a background task is on the pool; it keeps background tasks from running in
     * parallel.
     */
    private final AtomicBoolean backgroundRunning = new AtomicBoolean(false);

    private final Lock queueLock = new ReentrantLock();
    /**
     * Set by each submission and cleared by the scheduler before it would wait, so a submission
     * landing between polling and waiting is not slept through.
     */
    private final AtomicBoolean signaled = new AtomicBoolean(false);
    private AtomicBoolean shutdown = new AtomicBoolean(false);
    private final Condition condition;

    private GlobalQueueProcessor() {
        // One core thread and up to 40, with idle extra threads ending after 10000 microseconds
        // (10 ms). The fair SynchronousQueue holds nothing, so each execute needs a free or new
        // thread; past 40 threads, the rejection handler takes over.
        threadPoolExecutor = new ThreadPoolExecutor(1, 40, 10000L,
                TimeUnit.MICROSECONDS, new SynchronousQueue<Runnable>(true), new QueueThreadFactory("Global"),
                new GlobalQueueRejectedExecutionHandler());
        highPriority = new LinkedBlockingQueue<Runnable>();
        defaultPriority = new LinkedBlockingQueue<Runnable>();
        lowPriority = new LinkedBlockingQueue<Runnable>();
        backgroundPriority = new LinkedBlockingQueue<Runnable>();

        condition = queueLock.newCondition();

        scheduleThread = new Thread(this, "Dispatch_Queue_Global_Schedule_Thread");
        scheduleThread.setDaemon(true);
        scheduleThread.start();
    }

    private static GlobalQueueProcessor ourInstance = null;

    /**
     * Built lazily under the class lock. After destroy clears it, the next call builds a fresh
     * processor with a new scheduling thread.
     */
    public static GlobalQueueProcessor getInstance() {
        synchronized (GlobalQueueProcessor.class) {
            if (ourInstance == null) {
                ourInstance = new GlobalQueueProcessor();
            }
        }
        return ourInstance;
    }

    public boolean execute(Runnable runnable, @NotNull GlobalQueuePriority globalQueuePriority) {
        boolean result = false;
        // Null tasks and any submission after shutdown are refused with false.
        if (runnable == null || shutdown.get()) {
            return false;
        }
        switch (globalQueuePriority) {
            case HIGH:
                result = highPriority.offer(runnable);
                break;
            case DEFAULT:
                result = defaultPriority.offer(runnable);
                break;
            case LOW:
                result = lowPriority.offer(runnable);
                break;
            case BACK_GROUND:
                result = backgroundPriority.offer(runnable);
                break;
        }
        try {
            queueLock.lock();
            signaled.set(true);
            condition.signal();
        } finally {
            queueLock.unlock();
        }
        return result;
    }

    @Override
    public void run() {

        while (true) {
            Runnable runnable = highPriority.poll();
            GlobalQueuePriority runnablePriority = GlobalQueuePriority.HIGH;
            if (runnable == null) {
                runnable = defaultPriority.poll();
                runnablePriority = GlobalQueuePriority.DEFAULT;
            }
            if (runnable == null) {
                runnable = lowPriority.poll();
                runnablePriority = GlobalQueuePriority.LOW;
            }
            if (runnable != null) {
                try {
                    threadPoolExecutor.execute(runnable);
                } catch (Exception e) {
                    // If the pool throws, the task goes back to the end of its own level's queue
                    // and is retried on a later pass.
                    execute(runnable, runnablePriority);
                }
                continue;
            }

            // A background task is taken only when no higher task is waiting and no other
            // background task runs. For example, with two background tasks queued, the second
            // waits until the first one's wrapper clears the flag.
            if ((backgroundPriority.peek() != null) && backgroundRunning.compareAndSet(false, true)) {
                runBackgroundThread(backgroundPriority.poll());
                continue;
            }

            //无任务 切停机标记未打开 -> 阻塞
            try {
                queueLock.lock();
                if (blockingOrShutdown()) {
                    return;
                }
            } catch (InterruptedException e) {
                condition.signal();
            } finally {
                queueLock.unlock();
            }
        }
    }

    /**
     * 任务阻塞，停机触发并处理
     *
     * @return 已停机返回 true
     * @throws InterruptedException
     */
    private boolean blockingOrShutdown() throws InterruptedException {
        //已有新提交的信号时不等待，直接重新调度
        if (!signaled.compareAndSet(true, false)) {
            //停机
            if (shutdown.get() && highPriority.isEmpty() && defaultPriority.isEmpty() && lowPriority.isEmpty() && backgroundPriority.isEmpty()) {
                // Reached only after shutdown with all four queues empty; the scheduler waits for
                // pool tasks to end before its thread exits.
                threadPoolExecutor.shutdown();
                threadPoolExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                return true;
            }
            // The 5-second bound makes the scheduler poll again periodically even without a
            // signal.
            condition.await(5, TimeUnit.SECONDS);
        }
        return false;
    }

    private void runBackgroundThread(final Runnable runnable) {
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (runnable != null) {
                        runnable.run();
                    }
                } finally {
                    // Done in finally so the next background task can start even if this one
                    // throws.
                    backgroundRunning.set(false);
                    try {
                        queueLock.lock();
                        condition.signal();
                    } finally {
                        queueLock.unlock();
                    }
                }
            }
        });

    }

    public void destroy() {
        synchronized (GlobalQueueProcessor.class) {
            shutdown.set(true);
            try {
                queueLock.lock();
                condition.signal();
            } finally {
                queueLock.unlock();
            }
            // Later getInstance calls get a new processor, while this scheduler drains its queues
            // and stops.
            ourInstance = null;
        }

    }

    private static class GlobalQueueRejectedExecutionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // When the pool is saturated, put blocks the submitting thread (the scheduler) until a
            // pool thread takes the task from the SynchronousQueue. Once the pool is shut down,
            // the task is neither queued nor run.
            if (!e.isShutdown()) {
                try {
                    e.getQueue().put(r);
                } catch (InterruptedException e1) {
                    throw new RejectedExecutionException();
                }
            }
        }
    }

}
