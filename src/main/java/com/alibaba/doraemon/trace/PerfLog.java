/*
 * Records performance values by group, module and monitor point. A value can carry a string arg or
 * a map of measures, and optionally whether the app is in the foreground and the network type.
 * fill2OutputStream writes one user's records between two dates to a stream.
 */
package com.alibaba.doraemon.trace;

import com.alibaba.doraemon.trace.PerfLog;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;

public interface PerfLog {
    void info(int group, String module, String monitorPoint, double value);

    void info(int group, String module, String monitorPoint, String arg, double value);

    void info(int group, String module, String monitorPoint, Map<String, String> measures, double value);

    void info(int group, String module, String monitorPoint, boolean isFroeground, String netType, String arg, double value);

    void info(int group, String module, String monitorPoint, boolean isFroeground, String netType, Map<String, String> measures, double value);

    void fill2OutputStream(OutputStream os, String uid, Date from, Date to);
}
