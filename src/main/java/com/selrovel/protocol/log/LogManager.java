/*
 * Holds the process-wide logger: a no-op default that setLogger can replace, and two file loggers
 * that init creates once under a root directory. Each file logger gets as its delegate the logger
 * that is current when init runs. Until init has run, getSdkLogger and getPerfLogger return the
 * current logger instead.
 */
package com.selrovel.protocol.log;

import java.io.File;

/**
 * Log manager
 */
public class LogManager
{
    /**
     * Both stay null until init, and the two getters test for null to fall back to currentLogger.
     */
    private static FileLogger sdkFileLogger;
    private static FileLogger perfFileLogger;

    /**
     * Default logger (empty function)
     */
    private static Logger currentLogger = new Logger() {
        @Override
        public void debug(String log) {
        }

        @Override
        public void debugFormat(String log, Object... obj) {

        }

        @Override
        public void warn(String log) {

        }

        @Override
        public void info(String log) {

        }

        @Override
        public void error(String log) {

        }

        @Override
        public void errorWithCause(String log, Throwable e) {

        }

        @Override
        public void warnFormat(String log, Object... obj) {

        }

        @Override
        public void infoFormat(String log, Object... obj) {

        }
    };

    /**
     * Set log implement
     */
    public static void setLogger(Logger logger) {
        currentLogger = logger;
    }

    /**
     * Create the sdk and perf file loggers under the given root
     */
    public static synchronized void init(File searchRoot) {
        // The null checks mean a second init call keeps the first loggers and ignores its new
        // root. Synchronized keeps two threads from each creating a logger.
        if (sdkFileLogger == null) {
            sdkFileLogger = new FileLogger(searchRoot, "sdk");
            sdkFileLogger.setDelegate(currentLogger);
        }
        if (perfFileLogger == null) {
            perfFileLogger = PerfLogger.create(searchRoot);
            perfFileLogger.setDelegate(currentLogger);
        }
    }

    public static Logger getLogger() {
        return currentLogger;
    }

    public static Logger getSdkLogger() {
        return sdkFileLogger == null ? currentLogger : sdkFileLogger;
    }

    public static Logger getPerfLogger() {
        return perfFileLogger == null ? currentLogger : perfFileLogger;
    }
}
