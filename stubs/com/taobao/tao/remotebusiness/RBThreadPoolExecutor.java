/*
 * Stand-in for RemoteBusiness's thread pools.
 */
package com.taobao.tao.remotebusiness;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class RBThreadPoolExecutor {

    private static final ScheduledExecutorService SCHEDULED =
            Executors.newScheduledThreadPool(1, MtopSDKThreadPoolExecutorFactory.daemonThreads("rb-scheduled"));

    public static ExecutorService getDefaultThreadPoolExecutor() {
        return MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor();
    }

    public static ScheduledExecutorService getScheduledThreadPoolExecutor() {
        return SCHEDULED;
    }
}
