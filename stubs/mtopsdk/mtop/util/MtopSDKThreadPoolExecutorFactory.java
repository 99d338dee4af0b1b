/*
 * Stand-in for the mtop client's thread pools.
 */
package mtopsdk.mtop.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MtopSDKThreadPoolExecutorFactory {

    private static volatile ExecutorService defaultExecutor;

    public static ExecutorService getDefaultThreadPoolExecutor() {
        if (defaultExecutor == null) {
            synchronized (MtopSDKThreadPoolExecutorFactory.class) {
                if (defaultExecutor == null) {
                    defaultExecutor = Executors.newCachedThreadPool(daemonThreads("mtopsdk"));
                }
            }
        }
        return defaultExecutor;
    }

    public static void submit(Runnable task) {
        getDefaultThreadPoolExecutor().submit(task);
    }

    public static ThreadFactory daemonThreads(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
