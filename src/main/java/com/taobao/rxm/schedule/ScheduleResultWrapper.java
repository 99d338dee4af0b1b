/*
 * Bundles one delivery for a consumer: a result, its consume type, a last-delivery flag, an error
 * and progress, all public and mutable.
 */
package com.taobao.rxm.schedule;

/**
 * Encapsulate the Result, isLast, and throwable for Result consuming
 */
public class ScheduleResultWrapper<OUT> {

    public OUT newResult;
    public int consumeType;
    public boolean isLast;
    public Throwable throwable;
    public float progress;

    /**
     * The result and error stay null and progress stays zero until a caller sets them.
     */
    public ScheduleResultWrapper(int consumeType, boolean isLast) {
        this.consumeType = consumeType;
        this.isLast = isLast;
    }

    @Override public String toString() {
        return "type:" + consumeType + ",isLast:" + isLast;
    }
}
