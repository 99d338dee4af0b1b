package com.taobao.rxm.schedule;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A unit of work that a Scheduler runs. Queued actions run by priority, higher first, and in
 * the order they were made within one priority. One that allows a direct run may run on the
 * scheduling thread when the scheduler's queue is full.
 */
public abstract class ScheduledAction implements Runnable, Comparable<ScheduledAction> {

    private static final AtomicLong sSequence = new AtomicLong();

    private final int mPriority;
    private final boolean mAllowedDirectRun;
    private final long mSequence = sSequence.getAndIncrement();

    public ScheduledAction(int priority, boolean allowedDirectRun) {
        mPriority = priority;
        mAllowedDirectRun = allowedDirectRun;
    }

    public int getPriority() {
        return mPriority;
    }

    public boolean isAllowedDirectRun() {
        return mAllowedDirectRun;
    }

    @Override
    public int compareTo(ScheduledAction other) {
        if (mPriority != other.mPriority) {
            return mPriority > other.mPriority ? -1 : 1;
        }
        return mSequence < other.mSequence ? -1 : (mSequence == other.mSequence ? 0 : 1);
    }
}
