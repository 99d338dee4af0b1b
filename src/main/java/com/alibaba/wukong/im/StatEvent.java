package com.alibaba.wukong.im;

/**
 * A statistics event: the module and name it is counted under, and when it started.
 */
public class StatEvent {
    public final String mModuleName;
    public final String mEventName;
    public long mStartTime;

    public StatEvent(String moduleName, String eventName) {
        this.mModuleName = moduleName;
        this.mEventName = eventName;
        this.mStartTime = System.currentTimeMillis();
    }
}
