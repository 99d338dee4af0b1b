package com.taobao.android.dispatchqueue;

/**
 * Runs a block only once, however many callers ask.
 */
public interface Once {

    void once(Runnable block);
}
