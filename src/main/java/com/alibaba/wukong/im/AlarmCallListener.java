package com.alibaba.wukong.im;

/**
 * Told of each recorded system call by AlarmMonitor (type 2) and WakelockMonitor (type 4): the
 * public method that was called, the frame of the app code that called it, and the arguments.
 */
public interface AlarmCallListener {
    void onCall(int type, String method, StackTraceElement caller, Object[] args);
}
