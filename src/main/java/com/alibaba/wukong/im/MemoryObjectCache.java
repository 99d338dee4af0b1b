/*
 * Hands results to one daemon thread that calls the request's delivery methods, so results arrive
 * in the order they were posted and off the caller's thread. Errors are wrapped in a failed
 * ImResult and take the same path. postRunnable runs arbitrary work on that thread, in order with
 * the deliveries.
 */
package com.alibaba.wukong.im;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Delivers results on one delivery thread, in the order they were posted. A canceled request
 * gets nothing; an intermediate result (a cached answer while the network is asked too) does not
 * finish the request.
 */
public class MemoryObjectCache implements ObjectCache {

    /**
     * A daemon thread, so a pending delivery does not keep the process's JVM from exiting.
     */
    private final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public java.lang.Thread newThread(Runnable runnable) {
            java.lang.Thread thread = new java.lang.Thread(runnable, "request-delivery");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void postResponse(final Request2<?> request, final ImResult<?> response) {
        // The request is marked delivered on the posting thread, before the delivery itself runs.
        request.markDelivered();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(request, response);
            }
        });
    }

    @Override
    public void postError(Request2<?> request, ImError error) {
        postResponse(request, ImResult.failure(error));
    }

    @Override
    public void postRunnable(Request2<?> request, Runnable runnable) {
        executor.execute(runnable);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request2<T> request, ImResult<?> response) {
        // Cancellation is checked on the delivery thread, so a request canceled after posting is
        // still finished, but without any callback.
        if (request.isCanceled()) {
            request.finish("canceled-at-delivery");
            return;
        }
        if (response.isSuccess()) {
            ImResult<T> result = (ImResult<T>) response;
            request.deliverResponse(result.statusCode, result.result, result.length, result.headers);
        } else {
            request.deliverError(response.error);
        }
        // When response.ok is true the request is only marked and stays open for a later result;
        // otherwise finish ends it.
        if (response.ok) {
            request.addMarker("intermediate-response");
        } else {
            request.finish("done");
        }
    }
}
