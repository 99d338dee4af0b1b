package com.alibaba.mtl.appmonitor;

import android.app.Application;
import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the AppMonitor performance SDK: a plain stand-in that keeps the registered measures,
 * writes commits to the debug log when enabled and sends nothing.
 */
public class AppMonitor {

    private static final String TAG = "AppMonitor";
    private static final Map<String, MeasureSet> registered = new HashMap<String, MeasureSet>();
    private static Application application;
    private static boolean logEnabled;
    private static int sampling = 10000;
    private static int statisticsInterval;

    static void log(String what) {
        if (logEnabled) {
            Log.d(TAG, what);
        }
    }

    public static void init(Application app) {
        application = app;
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void setSampling(int value) {
        sampling = value;
    }

    public static void setStatisticsInterval(int seconds) {
        statisticsInterval = seconds;
    }

    public static void register(String module, String monitorPoint, MeasureSet measures) {
        register(module, monitorPoint, measures, null);
    }

    public static synchronized void register(String module, String monitorPoint, MeasureSet measures,
                                             DimensionSet dimensions) {
        // The dimension set is dropped and only the measures are kept, under the key
        // module/monitorPoint, so registering the same point again replaces the earlier measures.
        registered.put(module + "/" + monitorPoint, measures);
    }

    public static class Alarm {

        public static void commitSuccess(String module, String monitorPoint) {
            log("alarm ok " + module + "/" + monitorPoint);
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            log("alarm ok " + module + "/" + monitorPoint + " " + arg);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            log("alarm fail " + module + "/" + monitorPoint + " " + errorCode + " " + errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode,
                                      String errorMsg) {
            log("alarm fail " + module + "/" + monitorPoint + " " + arg + " " + errorCode + " " + errorMsg);
        }
    }

    public static class Counter {

        public static void commit(String module, String monitorPoint, double value) {
            log("count " + module + "/" + monitorPoint + " " + value);
        }

        public static void commit(String module, String monitorPoint, String arg, double value) {
            log("count " + module + "/" + monitorPoint + " " + arg + " " + value);
        }
    }

    public static class Stat {

        private static final Map<String, Long> begins = new HashMap<String, Long>();

        public static synchronized void begin(String module, String monitorPoint, String measureName) {
            begins.put(module + "/" + monitorPoint + "/" + measureName, System.currentTimeMillis());
        }

        public static synchronized void end(String module, String monitorPoint, String measureName) {
            // The start time is removed here, so a second end without a new begin logs nothing,
            // and a second begin before end restarts the clock.
            Long start = begins.remove(module + "/" + monitorPoint + "/" + measureName);
            if (start != null) {
                log("stat " + module + "/" + monitorPoint + " " + measureName + "="
                        + (System.currentTimeMillis() - start));
            }
        }

        public static Transaction createTransaction(String module, String monitorPoint) {
            return new Transaction(module, monitorPoint);
        }

        /**
         * Commits of every kind only go to the debug log through log(), and only after
         * enableLog(true); no sampling or interval is applied.
         */
        public static void commit(String module, String monitorPoint, double value) {
            log("stat " + module + "/" + monitorPoint + " " + value);
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, double value) {
            log("stat " + module + "/" + monitorPoint + " " + dimensions + " " + value);
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions,
                                  MeasureValueSet measures) {
            log("stat " + module + "/" + monitorPoint + " " + dimensions + " " + measures);
        }
    }
}
