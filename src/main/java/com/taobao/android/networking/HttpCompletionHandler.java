package com.taobao.android.networking;

/**
 * Told once an HttpOperation has completed, failed or been cancelled.
 */
public interface HttpCompletionHandler {

    void complete(HttpOperation operation);
}
