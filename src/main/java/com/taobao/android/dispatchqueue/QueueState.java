package com.taobao.android.dispatchqueue;

/**
 * The two states that Queue.getState can report.
 */
public enum QueueState {
    NORMAL,
    DESTROYED
}
