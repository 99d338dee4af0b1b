/*
 * No-op base for EasyCallback, so subclasses override only the events they need; its one real
 * behavior is choosing the queue that callbacks run on.
 */
package com.taobao.android.networking.easy.callback;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.Request;
import com.taobao.android.networking.Response;
import com.taobao.android.networking.easy.EasyCallback;

public class SimpleEasyCallback implements EasyCallback {
    @Override
    public void onCanceled(HttpOperation operation, Request request) {
    }

    @Override
    public void onFailed(HttpOperation operation, Request request, Exception e) {
    }

    @Override
    public void onComplete(HttpOperation operation, Request request, Response response) {
    }

    @Override
    public void uploadProgress(int chunksPosize, long totalChunksSent, long totalChunks) {
    }

    @Override
    public void downloadProgress(int chunksPosize, long totalChunksSent, long totalChunks) {
    }

    @Override
    public Queue getCallbackQueue() {
        // Called when executeWith runs, so callbacks return to the queue of the thread that
        // started the request, or to the main queue when that thread has no current queue.
        Queue queue = DispatchUtil.getCurrentQueue();
        if (queue == null) {
            queue = DispatchUtil.getMainQueue();
        }
        return queue;
    }
}
