package com.alibaba.wukong;

/**
 * The outcome of an IM call: its result, progress on the way, or an error code and reason.
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onException(String code, String reason);

    void onProgress(T data, int progress);
}
