/*
 * Keeps the state shared by HTTP operations (outcome flags, error, request, user handlers) and
 * controls which queue their callbacks run on. Subclasses record the outcome in the protected
 * fields and get handlers through the protected getters. Each getter wraps the user's handler: a
 * call made on the callback queue runs inline, and a call from any other thread is posted to that
 * queue with async. The callback queue defaults to the queue current on the calling thread, or to
 * the main queue when there is none. A null passed to the constructor or to the setter falls back
 * to that same default.
 */
package com.taobao.android.networking;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;

/**
 * 抽象的httpoperation, 基类
 * 进行HttpOperation的基本功能实现，helper
 */
public abstract class AbstractHttpOperation implements HttpOperation {

    public static int MAX_REDIRECT_TIME = 10;
    // 是否需要重定向
    protected boolean needRedirected = true;

    /**
     * 是否完成了
     */
    protected boolean completed = false;
    /**
     * 是否失败
     */
    protected boolean failed = false;
    /**
     * 失败的原因
     */
    protected Exception error = null;

    /**
     * 是否取消
     */
    protected boolean canceled = false;

    /**
     * 回调对应的Queue
     */
    protected Queue callbackQueue;
    /**
     * 完成的回调
     */
    protected HttpCompletionHandler completionHandler;
    /**
     * 下载进度的回调
     */
    protected HttpDownloadProgressHandler downloadProgressHandler;
    /**
     * 上传进度的回调
     */
    protected HttpUploadProgressHandler uploadProgressHandler;

    /**
     * Set by a subclass's execute and returned by getHttpRequest; stays null until execute is
     * called.
     */
    protected Request request;

    /**
     * Takes the queue current on the constructing thread, so callbacks go back to whoever created
     * the operation.
     */
    public AbstractHttpOperation() {
        callbackQueue = getDefaultCallbackQueue();
    }

    public AbstractHttpOperation(Queue callbackQueue) {
        // A null argument gets the same default as the no-arg constructor instead of leaving
        // callbacks unrouted.
        this.callbackQueue = callbackQueue == null ? getDefaultCallbackQueue() : callbackQueue;
    }

    @Override
    public void setCallbackQueue(Queue callbackQueue) {
        // The default is worked out when this setter runs, so it uses the queue current on the
        // thread calling the setter.
        this.callbackQueue = callbackQueue == null ? getDefaultCallbackQueue() : callbackQueue;
    }

    /**
     * Returns the current queue, or the main queue when the calling thread has no current queue.
     */
    private Queue getDefaultCallbackQueue() {
        Queue queue = DispatchUtil.getCurrentQueue();
        if (queue == null) {
            queue = DispatchUtil.getMainQueue();
        }

        return queue;
    }

    @Override
    public void setNeedRedirected(boolean needRedirected) {
        this.needRedirected = needRedirected;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public Exception getError() {
        return error;
    }

    @Override
    public boolean isFailed() {
        return failed;
    }

    @Override
    public void setCompletionHandler(HttpCompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
    }

    @Override
    public void setDownloadProgressHandler(HttpDownloadProgressHandler downloadProgressHandler) {
        this.downloadProgressHandler = downloadProgressHandler;
    }

    @Override
    public void setUploadProgressHandler(HttpUploadProgressHandler uploadProgressHandler) {
        this.uploadProgressHandler = uploadProgressHandler;
    }

    /**
     * 获取指定的Queue下的下载进度handler
     * 如果确定就是在当前线程，则直接发起
     *
     * @return
     */
    protected HttpDownloadProgressHandler getDownloadProgressHandler() {
        // Returns null when no handler is set, so callers must null-check. Each call builds a new
        // wrapper object.
        if (downloadProgressHandler != null) {
            // With no queue, the raw handler runs on whichever thread reports progress.
            if (callbackQueue == null) {
                return downloadProgressHandler;
            }
            else {
                // The queue is captured when the wrapper is built, but the handler field is read
                // each time progress fires. A later setter call therefore changes which handler an
                // existing wrapper calls, but not which queue it uses.
                final Queue queue = callbackQueue;
                return new HttpDownloadProgressHandler() {
                    @Override public void progress(final int bytesRead, final long totalBytesRead, final long totalBytesExpectedToRead) {
                        // Already on the target queue: call straight through with no extra hop.
                        // Otherwise post, and the arguments are captured as finals for the later
                        // run.
                        if (queue.equals(DispatchUtil.getCurrentQueue())) {
                            downloadProgressHandler.progress(bytesRead, totalBytesRead, totalBytesExpectedToRead);
                        }
                        else {
                            queue.async(new Runnable() {
                                @Override public void run() {
                                    downloadProgressHandler.progress(bytesRead, totalBytesRead, totalBytesExpectedToRead);
                                }
                            });
                        }
                    }
                };
            }
        }

        return null;
    }

    /**
     * 获取指定Queue下的上传进度handler
     * 如果确定就是当前线程，则直接发起
     *
     * @return
     */
    protected HttpUploadProgressHandler getUploadProgressHandler() {
        // Same routing as the download getter, applied to the upload handler.
        if (uploadProgressHandler != null) {
            if (callbackQueue == null) {
                return uploadProgressHandler;
            }
            else {
                final Queue queue = callbackQueue;
                return new HttpUploadProgressHandler() {
                    @Override public void progress(final int bytesWritten, final long totalBytesWritten, final long totalBytesExpectedToWrite) {
                        if (queue.equals(DispatchUtil.getCurrentQueue())) {
                            uploadProgressHandler.progress(bytesWritten, totalBytesWritten, totalBytesExpectedToWrite);
                        }
                        else {
                            queue.async(new Runnable() {
                                @Override public void run() {
                                    uploadProgressHandler.progress(bytesWritten, totalBytesWritten, totalBytesExpectedToWrite);
                                }
                            });
                        }
                    }
                };
            }
        }

        return null;
    }

    /**
     * 如果确定就是当前线程，则直接回调
     *
     * @return
     */
    protected HttpCompletionHandler getCompletionHandler() {
        // Returns null without a handler. Otherwise the wrapper hands on the same operation
        // reference, inline when already on the callback queue and posted with async otherwise.
        if (completionHandler != null) {
            if (callbackQueue == null) {
                return completionHandler;
            }
            else {
                final Queue queue = callbackQueue;
                return new HttpCompletionHandler() {
                    @Override public void complete(final HttpOperation operation) {
                        if (queue.equals(DispatchUtil.getCurrentQueue())) {
                            completionHandler.complete(operation);
                        }
                        else {
                            queue.async(new Runnable() {
                                @Override public void run() {
                                    completionHandler.complete(operation);
                                }
                            });
                        }
                    }
                };
            }
        }

        return null;
    }

    @Override
    public Request getHttpRequest() {
        return request;
    }
}
