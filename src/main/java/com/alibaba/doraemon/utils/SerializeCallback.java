package com.alibaba.doraemon.utils;

/**
 * The outcome of a background job: its data, or failure.
 */
public interface SerializeCallback {
    void onComplete(Object data);

    void onFailed();
}
