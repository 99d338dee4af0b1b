package com.taobao.android.dispatchqueue.queue;

/**
 * Priorities of the shared global queues, highest first.
 */
public enum GlobalQueuePriority {
    HIGH,
    DEFAULT,
    LOW,
    BACK_GROUND
}
