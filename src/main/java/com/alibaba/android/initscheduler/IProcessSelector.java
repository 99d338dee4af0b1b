package com.alibaba.android.initscheduler;

/**
 * Tells whether a job runs in the named process.
 */
public interface IProcessSelector {

    boolean isSelectedProcess(String processName);
}
