package com.alibaba.doraemon.crash;

/**
 * Told of an uncaught exception before the app goes down (e.g. to flush logs).
 */
public interface CrashHandler {
    void onCaughtCrash(Thread thread, Throwable throwable);
}
