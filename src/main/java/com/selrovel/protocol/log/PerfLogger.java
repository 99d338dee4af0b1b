/*
 * Keeps one perf logger per process, made by create, and offers static methods that build a
 * space-separated line per event and write it at level P. The lines bypass the Logger methods, so
 * they reach only the perf file and never the delegate. Events logged before create are dropped.
 */
package com.selrovel.protocol.log;

import java.io.File;

/**
 * The performance log: one line per request, connect, auth and server lookup, written to the
 * "perf" log file.
 */
public class PerfLogger extends FileLogger {
    private static volatile PerfLogger sInstance;

    private PerfLogger(File root) {
        super(root, "perf");
    }

    /**
     * The first call fixes the root folder. Later calls return that same instance whatever root
     * they pass.
     */
    public static synchronized PerfLogger create(File root) {
        if (sInstance == null) {
            sInstance = new PerfLogger(root);
        }
        return sInstance;
    }

    private static void line(String text) {
        // Read once into a local so the null check and the write use the same instance.
        PerfLogger logger = sInstance;
        if (logger != null) {
            logger.write("P", text);
        }
    }

    public static void logRequest(String url, long rt, long total, int code) {
        line("req " + url + " rt=" + rt + " total=" + total + " code=" + code);
    }

    public static void logConnected(long time, String netType, String netName, String vhost, String sdkVersion) {
        line("conn " + time + " " + netType + " " + netName + " " + vhost + " " + sdkVersion);
    }

    public static void logAuth(String uid, String realIp, String host) {
        line("auth " + uid + " " + realIp + " " + host);
    }

    public static void record(long lookupTime, long totalTime, boolean success) {
        line("lookup " + lookupTime + " " + totalTime + " " + success);
    }
}
