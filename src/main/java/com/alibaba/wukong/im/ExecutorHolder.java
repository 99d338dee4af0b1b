package com.alibaba.wukong.im;

import com.alibaba.wukong.WKManager;

import java.util.concurrent.Executor;

/**
 * The executor the IM modules run their background work on (the one WKManager holds).
 */
public final class ExecutorHolder {
    private static final ExecutorHolder sInstance = new ExecutorHolder();

    private ExecutorHolder() {
    }

    public static ExecutorHolder getInstance() {
        return sInstance;
    }

    public Executor getExecutor() {
        return WKManager.getExecutor();
    }
}
