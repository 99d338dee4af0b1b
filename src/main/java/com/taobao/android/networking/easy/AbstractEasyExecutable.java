/*
 * Runs an HTTP request described by a subclass and passes the operation's completion and progress
 * events on to an optional EasyCallback. executeWith asks the callback for its queue and creates a
 * fresh HttpOperation bound to that queue through the shared factory. It then attaches three
 * handlers that forward to the callback, and only after that starts the request returned by
 * getHttpRequest. Because each call makes a new operation, one executable can be executed
 * repeatedly with the same Request object.
 */
package com.taobao.android.networking.easy;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.networking.HttpCompletionHandler;
import com.taobao.android.networking.HttpDownloadProgressHandler;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.HttpOperationFactory;
import com.taobao.android.networking.HttpUploadProgressHandler;
import com.taobao.android.networking.Request;
import com.taobao.android.networking.Response;

import java.util.concurrent.Future;

abstract class AbstractEasyExecutable implements EasyExecutable {
    @Override
    public Future<Response> executeWith(final EasyCallback callback) {
        // Stays null when there is no callback, so the operation is then created with no callback
        // queue.
        Queue queue = null;
        if (callback != null) {
            queue = callback.getCallbackQueue();
        }
        final HttpOperation httpOperation = HttpOperationFactory.getFactory().createHttpOperation(queue);
        if (callback != null) {
            httpOperation.setCompletionHandler(new HttpCompletionHandler() {
                @Override
                public void complete(HttpOperation operation) {
                    // Exactly one callback method fires, chosen by the first state that matches in
                    // the order completed, failed, canceled; if none of them holds, nothing is
                    // called.
                    if (operation.isCompleted()) {
                        callback.onComplete(operation, operation.getHttpRequest(), operation.getHttpResponse());
                    } else if (operation.isFailed()) {
                        callback.onFailed(operation, operation.getHttpRequest(), operation.getError());
                    } else if (operation.isCanceled()) {
                        callback.onCanceled(operation, operation.getHttpRequest());
                    }
                }
            });
            httpOperation.setUploadProgressHandler(new HttpUploadProgressHandler() {
                @Override
                public void progress(int chunksPosize, long totalBytesWritten, long totalBytesExpectedToWrite) {
                    callback.uploadProgress(chunksPosize, totalBytesWritten, totalBytesExpectedToWrite);
                }
            });
            httpOperation.setDownloadProgressHandler(new HttpDownloadProgressHandler() {
                @Override
                public void progress(int chunksPosize, long totalBytesWritten, long totalBytesExpectedToWrite) {
                    callback.downloadProgress(chunksPosize, totalBytesWritten, totalBytesExpectedToWrite);
                }
            });
        }
        // When callback is null, the returned Future is the caller's only way to get the result.
        return httpOperation.execute(getHttpRequest());
    }

    protected abstract Request getHttpRequest();
}
