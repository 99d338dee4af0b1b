/*
 * Runs every submitted Runnable or Callable through one wrapper and hands it to the subclass's
 * asyncRun. While the task runs, the wrapper records the owning queue in a thread-local and
 * applies getPriority() to the worker thread. sync submits the task the same way and then blocks
 * on the returned future. Delayed submissions are first scheduled on DelayQueueProcessor, which
 * passes the wrapped task to asyncRun when the delay ends. The caller gets a FutureDelegate that
 * stands first for that scheduled hand-off and then for the task on the queue. Subclasses supply
 * only asyncRun and getPriority.
 */
package com.taobao.android.dispatchqueue;

import android.os.Process;

import com.taobao.android.dispatchqueue.queue.DelayQueueProcessor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 抽象 队列，对异步任务进行统一的调度管理，统一manage
 */
public abstract class AbstractQueue implements Queue {

    /**
     * Holds the queue whose task is running on the current thread, and is null outside such a
     * task; getRunBlock sets and removes it, and DispatchUtil.getCurrentQueue reads it.
     */
    protected static final ThreadLocal<Queue> THREAD_QUEUE = new ThreadLocal<>();

    /**
     * Starts at NORMAL and is held atomically so any thread can read it; this class reads it only
     * through getState.
     */
    protected AtomicReference<QueueState> queueState = new AtomicReference<>(
        QueueState.NORMAL);

    private final QueueType queueType;

    protected AbstractQueue(@NotNull QueueType queueType) {
        this.queueType = queueType;
    }

    @Override public QueueType getType() {
        return queueType;
    }

    @Override public QueueState getState() {
        return queueState.get();
    }

    @Override
    public Queue async(@NotNull final Runnable block) {
        // The future is dropped, so this overload only starts the task; the caller cannot wait on
        // it or cancel it.
        async(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                block.run(); return null;
            }
        });

        return this;
    }

    @Override
    public Queue sync(@NotNull final Runnable block) {
        try {
            sync(new Callable<Object>() {
                @Override public Object call() throws Exception {
                    block.run(); return null;
                }
            });
        } catch (ExecutionException e) {
            // A failure inside block reaches the caller as a RuntimeException that wraps the
            // original cause.
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            // If the wait is interrupted, the flag is restored and the method returns without
            // waiting for the task to finish.
            Thread.currentThread().interrupt();
        }

        return this;
    }

    @Override public <T> T sync(Callable<T> callable) throws ExecutionException, InterruptedException {
        // The task runs on the queue's own threads, not on the caller's; this thread only waits
        // for the result.
        Future<T> future = async(callable);

        return future.get();
    }

    @Override public <T> Future<T> async(Callable<T> callable) {

        // The task is wrapped with this queue as its owner before the subclass runs it.
        return asyncRun(getRunBlock(callable, this));
    }

    private <T>  Callable<T> getRunBlock(final Callable<T> block, final Queue currentQueue) {
        return new Callable<T>() {
            @Override public T call() throws Exception {
                // Set before block runs so that code inside it sees this queue through
                // DispatchUtil.getCurrentQueue.
                THREAD_QUEUE.set(currentQueue);

                try {
                    final int priority = getPriority();

                    // A priority up to Process.THREAD_PRIORITY_LOWEST is applied, and any error is
                    // swallowed so the task still runs. The thread keeps this priority after the
                    // task, because nothing here resets it.
                    if (priority <= Process.THREAD_PRIORITY_LOWEST) {
                        Process.setThreadPriority(priority);
                    }
                } catch (Throwable e) {
                    // ignore
                }
                try {
                    return block.call();
                } finally {
                    // Removed in a finally block, so a reused thread stops reporting this queue
                    // once the task ends, even when block throws.
                    THREAD_QUEUE.remove();
                }
            }
        };
    }

    @Override
    public <T> Future<T> async(final Callable<T> block, final long delay, final TimeUnit unit) {

        // The wrapper is built now but runs only after the delay.
        return asyncRun(getRunBlock(block, this), delay, unit);
    }

    protected <T> Future<T> asyncRun(@NotNull final Callable<T> block, long delay, TimeUnit unit) {
        // The delegate is created before scheduling so the hand-off can store the task's future in
        // it whenever it runs.
        final FutureDelegate<T> delegate = new FutureDelegate<>();
        final ScheduledFuture<Future<T>> schedule = DelayQueueProcessor.getInstance().schedule(new Callable() {
            @Override public Object call() throws Exception {
                return callDelegate();
            }

            public Future<T> callDelegate() throws Exception {
                // Runs on the DelayQueueProcessor thread once the delay ends: it submits the task,
                // then records that future as the delegate.
                final Future<T> tFuture = AbstractQueue.this.asyncRun(block);

                delegate.setDelegate(tFuture);

                return tFuture;
            }
        }, delay, unit);

        // Stored only after schedule returns. If the hand-off has already run, the task's future
        // is already set and this call leaves it in place.
        delegate.setScheduleDelegate(schedule);

        return delegate;
    }

    /**
     * Subclasses run the already wrapped block on their own threads and return its future.
     */
    protected abstract <T> Future<T> asyncRun(@NotNull final Callable<T> block);

    /**
     * 优先级，将线程设置成相应的优先级
     * #android.os.Process
     */
    @Override public abstract int getPriority();


    /**
     * Future for a delayed task. It first stands for the scheduled hand-off and then for the
     * task's future on the queue. At most one of the two is held: setting the task's future clears
     * the hand-off, and the hand-off is only stored while no task future is set.
     */
    private static class FutureDelegate<T> implements Future<T> {

        /**
         * The task's future on the queue; it stays null until the hand-off has run.
         */
        private Future<T> delegate;

        /**
         * The scheduled hand-off, whose result is the task's future; setDelegate clears it.
         */
        private ScheduledFuture<Future<T>> scheduleDelegate;

        public FutureDelegate() {

        }

        public void setDelegate(Future<T> delegate) {
            synchronized (this) {
                this.delegate = delegate;
                this.scheduleDelegate = null;
            }
        }

        /**
         * Ignored once a task future is set, so a late call cannot bring back the hand-off.
         */
        public void setScheduleDelegate(ScheduledFuture<Future<T>> scheduleDelegate) {
            synchronized (this) {
                if (this.delegate == null) {
                    this.scheduleDelegate = scheduleDelegate;
                }
            }
        }

        /**
         * Prefers the task's future. The result is null only in the short window between
         * scheduling and setScheduleDelegate.
         */
        @Nullable private Future getCurrentFuture() {
            synchronized (this) {
                Future future = null;
                if (delegate != null) {
                    future = delegate;
                } else if (scheduleDelegate != null) {
                    future = scheduleDelegate;
                }

                return future;
            }
        }

        /**
         * Copies both fields under one lock so get works on a consistent pair; at most one of the
         * two is filled.
         */
        @NotNull private FutureContainer<T> getCurrentFutureContainer() {
            synchronized (this) {
                final FutureContainer<T> container = new FutureContainer<>();

                if (this.delegate != null) {
                    container.delegate = this.delegate;
                } else if ((this.scheduleDelegate != null)) {
                    container.scheduleDelegate = this.scheduleDelegate;
                }

                return container;
            }
        }

        @Override public boolean cancel(boolean mayInterruptIfRunning) {
            Future future = getCurrentFuture();
            // While nothing is stored yet, this reports true without cancelling anything.
            // Cancelling the hand-off before it runs keeps the task from ever reaching the queue.
            return future == null || future.cancel(mayInterruptIfRunning);
        }

        @Override public boolean isCancelled() {
            Future future = getCurrentFuture();
            // While nothing is stored yet, the task counts as cancelled.
            return future == null || future.isCancelled();
        }

        @Override public boolean isDone() {
            Future future = getCurrentFuture();
            // setDelegate runs inside the hand-off before the scheduled future completes. So once
            // the hand-off is done, this already checks the task's future and never reports the
            // hand-off as the task being done.
            return future != null && future.isDone();
        }

        @Override public T get() throws InterruptedException, ExecutionException {
            FutureContainer<T> futureCont = getCurrentFutureContainer();
            final Future<T> tFuture = futureCont.delegate;
            final ScheduledFuture<Future<T>> tScheduleFuture = futureCont.scheduleDelegate;
            T result = null;

            if (tFuture != null) {
                result = tFuture.get();
            } else if (tScheduleFuture != null) {
                // Waits first for the hand-off, then for the task future that it yields; with
                // nothing stored, get returns null at once.
                result = tScheduleFuture.get().get();
            }

            return result;
        }

        @Override public T get(long timeout, @NotNull TimeUnit unit) throws InterruptedException,
                                                                            ExecutionException,
                                                                            TimeoutException {
            FutureContainer<T> futureCont = getCurrentFutureContainer();
            final Future<T> tFuture = futureCont.delegate;
            final ScheduledFuture<Future<T>> tScheduleFuture = futureCont.scheduleDelegate;
            T result = null;

            if (tFuture != null) {
                result = tFuture.get(timeout, unit);
            } else if (tScheduleFuture != null) {
                // The time spent on the hand-off comes out of the caller's budget. For example,
                // with a 500 ms timeout and a hand-off that arrives after 200 ms, the task is
                // waited on for up to 300 ms.
                long start = System.currentTimeMillis();
                Future<T> dFuture = tScheduleFuture.get(timeout, unit);

                long usedTime = System.currentTimeMillis() - start;
                long totalTime = unit.toMillis(timeout);
                long remainTime = totalTime - usedTime;

                if (remainTime > 0) {
                    result = dFuture.get(remainTime, TimeUnit.MILLISECONDS);
                } else {
                    // timeout
                    result = dFuture.get(0, TimeUnit.NANOSECONDS);
                }
            }

            return result;
        }

        /**
         * A snapshot of the two fields, taken under the delegate's lock.
         */
        private static class FutureContainer<T> {
            private Future<T> delegate;
            private ScheduledFuture<Future<T>> scheduleDelegate;
        }
    }
}
