package com.ut.mini.module;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/*
 * Stand-in for the UT analytics SDK's scheduler: one background thread for its tasks.
 */
public class UTMCScheduleMgr {

    private static final UTMCScheduleMgr INSTANCE = new UTMCScheduleMgr();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static UTMCScheduleMgr getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
