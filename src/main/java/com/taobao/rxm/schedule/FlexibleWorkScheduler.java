package com.taobao.rxm.schedule;

import android.util.Log;

import com.taobao.tcommon.core.Preconditions;
import com.taobao.tcommon.core.RuntimeUtil;
import com.taobao.tcommon.log.FLog;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Work scheduler backed by a thread pool whose priority queue only accepts tasks
 * once the pool has grown to its maximum size.
 */
public class FlexibleWorkScheduler implements Scheduler {
    private final String mName;
    private final AtomicInteger        mThreadNumber = new AtomicInteger(1);

    private final ThreadPoolExecutor   mExecutor;
    private int mBlockingQueueCapacity; //not final, can be changed

    /**
     * The core number of threads for CPU-bound tasks.
     */
    private static final int         CORE_POOL_SIZE = 1;

    /**
     * default  keep alive time
     */
    private static final int KEEP_ALIVE_SECONDS = 10;

    private static final int         BLOCKING_QUEUE_CAPACITY = 100;
    /**
     * queue size above which no task is queued any more
     */
    private static final int PATIENCE_EXTREME_CAPACITY = 800;


    /**
     * Work scheduler with CPU cores as max pool size.
     */
    public FlexibleWorkScheduler() {
        // One core thread, up to one thread per CPU core; threads beyond the core exit after 10
        // idle seconds.
        this("Cpu_Bound_Scheduler", CORE_POOL_SIZE, RuntimeUtil.getCpuCores(), KEEP_ALIVE_SECONDS, BLOCKING_QUEUE_CAPACITY);
    }

    public FlexibleWorkScheduler(String name, int corePoolSize, int maxPoolSize) {
        this(name, corePoolSize, maxPoolSize, KEEP_ALIVE_SECONDS, BLOCKING_QUEUE_CAPACITY);
    }

    public FlexibleWorkScheduler(String name, int corePoolSize, int maxPoolSize, int keepAliveSeconds) {
        this(name, corePoolSize, maxPoolSize, keepAliveSeconds, BLOCKING_QUEUE_CAPACITY);
    }

    public FlexibleWorkScheduler(String name, int corePoolSize, int maxPoolSize, int keepAliveSeconds, int blockingQueueCapacity) {
        // ThreadPoolExecutor would accept zero core threads; here at least one must always stay
        // alive.
        Preconditions.checkArgument(corePoolSize > 0, "corePoolSize must be >0");
        Preconditions.checkArgument(maxPoolSize >= corePoolSize, "maxPoolSize shouldn't be less than corePoolSize");
        mName = name;
        // PriorityBlockingQueue takes this only as an initial size and grows without bound; offer
        // below keeps the limit.
        mBlockingQueueCapacity = blockingQueueCapacity;

        mExecutor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveSeconds,
                TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(blockingQueueCapacity) {
                    @Override
                    public boolean offer(Runnable r) {
                        // Same lock as setBlockingQueueCapacity, so the capacity read here is the
                        // latest one.
                        synchronized (FlexibleWorkScheduler.this) {
                            //refusing the offer makes the executor start a new thread,
                            //or hand the task to the rejection handler when the pool is full
                            if (mExecutor.getPoolSize() < mExecutor.getMaximumPoolSize()) {
                                //the pool can still grow, let it start another thread
                                return false;
                                //the queue is far too long, queue nothing more
                            } else if (size() >= PATIENCE_EXTREME_CAPACITY) {
                                return false;
                                //the queue is full and the task may be run directly
                            } else if (size() >=  mBlockingQueueCapacity && ((ScheduledAction)r).isAllowedDirectRun()) {
                                return false;
                                //business as usual
                            } else {
                                return super.offer(r);
                            }
                        }
                    }
                },
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        // Names count up from 1 per scheduler, e.g. Cpu_Bound_Scheduler1,
                        // Cpu_Bound_Scheduler2.
                        Thread thread = new Thread(r, mName+mThreadNumber.getAndIncrement());
                        // A new Thread inherits its daemon flag and priority from the creating
                        // thread; both are reset here.
                        if (thread.isDaemon()) {
                            thread.setDaemon(false);
                        }
                        if (thread.getPriority() != Thread.NORM_PRIORITY) {
                            thread.setPriority(Thread.NORM_PRIORITY);
                        }
                        return thread;
                    }
                },
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        //run the rejected task in the calling thread
                        FLog.w("RxSysLog", "queue is full and no more available thread, directly run in thread(%s)", Thread.currentThread().getName());
                        // Runs synchronously, so schedule() blocks the caller until the task ends;
                        // after shutdown the task is dropped.
                        if (!executor.isShutdown()) {
                            r.run();
                        }
                    }
                }
        );
    }

    /**
     * Takes effect on the next offer; tasks already queued beyond the new limit stay queued.
     */
    public synchronized void setBlockingQueueCapacity(int blockingQueueCapacity) {
        mBlockingQueueCapacity = blockingQueueCapacity;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return mExecutor;
    }

    public String getName() {
        return mName;
    }

    @Override
    public void schedule(ScheduledAction action) {
        // Building the status string is skipped unless debug logging is on.
        if (FLog.isLoggable(Log.DEBUG)) {
            FLog.d("RxSysLog", getStatus());
        }
        mExecutor.execute(action);
    }

    @Override
    public String getStatus() {
        // Each count is read separately, so together they are only a snapshot, not an atomic view.
        return mName+" status: queue="+mExecutor.getQueue().size()+
                " active="+mExecutor.getActiveCount()+
                " pool="+mExecutor.getPoolSize()+
                " largest="+mExecutor.getLargestPoolSize();
    }

    @Override
    public boolean isScheduleMainThread() {
        return false;
    }

    public int getPoolSize() {
        return mExecutor.getPoolSize();
    }
}
