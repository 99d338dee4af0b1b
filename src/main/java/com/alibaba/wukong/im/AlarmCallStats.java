package com.alibaba.wukong.im;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The calls that one monitor recorded: type 2 for alarms (AlarmMonitor), 4 for wake locks
 * (WakelockMonitor).
 */
public class AlarmCallStats {

    public int type;

    /** Added to from the binder threads that call through the hooked service. */
    public final List<CallRecord> records = Collections.synchronizedList(new ArrayList<CallRecord>());

    /**
     * One call. AlarmMonitor fills time and callMethod, WakelockMonitor fills timestamp and method.
     */
    public static class CallRecord {
        public long time;
        public long timestamp;
        public String callMethod;
        public String method;
        public String caller;
        public String[] args;
    }
}
