package com.taobao.android.dispatchqueue;

/**
 * SERIAL runs one task at a time in submit order; CONCURRENT runs tasks side by side.
 */
public enum QueueType {
    SERIAL,
    CONCURRENT
}
