package com.alibaba.mtl.appmonitor;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the AppMonitor performance SDK: times the measures of one monitor point.
 */
public class Transaction {

    private final String module;
    private final String monitorPoint;
    private final Map<String, Long> begins = new HashMap<String, Long>();

    Transaction(String module, String monitorPoint) {
        this.module = module;
        this.monitorPoint = monitorPoint;
    }

    public synchronized void begin(String measureName) {
        begins.put(measureName, System.currentTimeMillis());
    }

    public synchronized void end(String measureName) {
        Long start = begins.remove(measureName);
        if (start != null) {
            // The elapsed time is only logged, and only while AppMonitor logging is on.
            AppMonitor.log("stat " + module + "/" + monitorPoint + " " + measureName + "="
                    + (System.currentTimeMillis() - start));
        }
    }
}
