package com.alibaba.android.initscheduler;

/**
 * One step of an init flow; action names the flow that runs it.
 */
public interface IInitJob {

    void execute(String action);
}
