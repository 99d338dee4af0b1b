package com.alibaba.doraemon.crash;

/**
 * The "CRASHMONITOR" module: calls the registered handlers on an uncaught exception.
 */
public interface CrashMonitor {
    void registerCrashHandler(CrashHandler handler);

    void unregisterCrashHandler(CrashHandler handler);
}
