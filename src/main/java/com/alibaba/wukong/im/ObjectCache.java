package com.alibaba.wukong.im;

/**
 * Hands the outcome of a request of the SDK's request stack back to it, off the worker thread
 * that produced it.
 */
public interface ObjectCache {

    void postResponse(Request2<?> request, ImResult<?> response);

    void postError(Request2<?> request, ImError error);

    /** Runs the runnable on the delivery thread, after what was posted for the request before. */
    void postRunnable(Request2<?> request, Runnable runnable);
}
