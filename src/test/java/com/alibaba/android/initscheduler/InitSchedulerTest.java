/*
 * Checks that a registered init flow runs its jobs level by level, skips any job whose process
 * selector rejects the current process, and still reaches INITED after a job throws. CommonProxy
 * is registered first so the flow can look up a logger and a thread pool by service name. The job
 * helper builds jobs that either append "name:action" to a shared log or throw. The test registers
 * the flow under "boot", executes it, and compares the statuses and the log order.
 */
package com.alibaba.android.initscheduler;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.common.IThreadPool;
import com.alibaba.android.common.ServiceProxyBase;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.common.util.Util;
import com.alibaba.android.resourcelocator.impl.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class InitSchedulerTest {

    /** The common services an init flow takes from the "proxy_init_scheduler" proxy. */
    private static class CommonProxy extends ServiceProxyBase {
        /**
         * The Robolectric application becomes the context that services are created for.
         */
        CommonProxy() {
            super(null);
            setApplicationContext(RuntimeEnvironment.getApplication());
        }

        @Override
        protected Object createServiceDelegate(String serviceName) {
            // Only these two service names get a delegate; any other name yields null.
            if ("common_logger".equals(serviceName)) {
                return new Logger();
            }
            if ("common_thread_pool".equals(serviceName)) {
                // Each request for the thread pool builds a new cached pool. The priority argument
                // is not used, so tasks run as soon as the pool has a thread for them.
                final ExecutorService pool = Executors.newCachedThreadPool();
                return new IThreadPool() {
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
                };
            }
            return null;
        }
    }

    /**
     * A failing job throws before it logs, so only jobs that succeed leave a "name:action" entry.
     */
    private static IInitJob job(final List<String> log, final String name, final boolean fail) {
        return new IInitJob() {
            @Override
            public void execute(String action) {
                if (fail) {
                    throw new IllegalStateException(name + " failed");
                }
                log.add(name + ":" + action);
            }
        };
    }

    @Test
    public void runsJobsByLevelInTheSelectedProcessAndGoesOnAfterAFailure() {
        ServiceProxyFactory.registerProxy(new CommonProxy());
        // mainOnly accepts exactly this process name and otherProcess accepts every other name, so
        // one of the two always applies.
        final String process = Util.getProcessName(RuntimeEnvironment.getApplication());
        IProcessSelector mainOnly = new IProcessSelector() {
            @Override
            public boolean isSelectedProcess(String processName) {
                return process.equals(processName);
            }
        };
        IProcessSelector otherProcess = new IProcessSelector() {
            @Override
            public boolean isSelectedProcess(String processName) {
                return !process.equals(processName);
            }
        };
        // Jobs run on the pool's threads, so the shared log is synchronized.
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        InitFlow flow = new InitFlow("test flow");
        flow.setTimeout(30000);
        // Jobs are added out of level order (3, 1, 1, 2, 2), so the expected log can show that
        // levels decide the order, not the order of adding.
        flow.addInitJob(3, "late", job(log, "late", false), mainOnly, true, 0);
        flow.addInitJob(1, "broken", job(log, "broken", true), null, true, 0);
        flow.addInitJob(1, "first", job(log, "first", false), mainOnly, true, 0);
        flow.addInitJob(2, "elsewhere", job(log, "elsewhere", false), otherProcess, true, 0);
        flow.addInitJob(2, "second", job(log, "second", false), null, true, 0);
        // Level 1 always waits its whole timeout (the broken job never counts down); the others
        // end as soon as their jobs have run.
        flow.setJobListTimeout(1, 2000);
        flow.setJobListTimeout(2, 10000);
        flow.setJobListTimeout(3, 10000);

        InitScheduler.registerInitFlow("boot", flow);
        // A registered flow starts as UNSTART.
        assertEquals(InitStatus.UNSTART, InitScheduler.getStatus("boot"));
        InitScheduler.execute("boot");

        // The assertion right after execute expects the whole flow, all three levels, to be
        // finished by the time execute returns.
        assertEquals(InitStatus.INITED, InitScheduler.getStatus("boot"));
        // "broken" threw and "elsewhere" was rejected by its selector, which leaves first (level
        // 1), second (level 2) and late (level 3). Jobs with a null selector are expected to run.
        assertEquals(Arrays.asList("first:boot", "second:boot", "late:boot"), log);
        // A flow name that was never registered reports NONE.
        assertEquals(InitStatus.NONE, InitScheduler.getStatus("unknown"));
    }
}
