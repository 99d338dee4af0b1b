/*
 * The three outcome methods each get the operation and its request, and only onComplete gets the
 * response. The two progress methods share one signature, and getCallbackQueue names where the
 * calls are made.
 */
package com.taobao.android.networking.easy;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.Request;
import com.taobao.android.networking.Response;

/**
 * The outcome of an EasyExecutable, delivered on getCallbackQueue().
 */
public interface EasyCallback {

    void onCanceled(HttpOperation operation, Request request);

    void onFailed(HttpOperation operation, Request request, Exception e);

    void onComplete(HttpOperation operation, Request request, Response response);

    void uploadProgress(int chunksPosize, long totalChunksSent, long totalChunks);

    void downloadProgress(int chunksPosize, long totalChunksSent, long totalChunks);

    Queue getCallbackQueue();
}
