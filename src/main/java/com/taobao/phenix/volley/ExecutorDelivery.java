/*
 * Posts each result or error to a Handler, so the request's listeners run on that handler's
 * thread, which is the main looper when RequestQueue builds it. DeliveryRunnable checks for
 * cancellation when it runs, not when it is posted. It then calls the request's listener, finishes
 * the request unless the response is intermediate, and finally runs the optional runnable.
 */
package com.taobao.phenix.volley;

import android.os.Handler;

import com.taobao.phenix.volley.requests.Request;

/**
 * Delivers on the thread of a handler (the main thread). A request cancelled in the meantime
 * gets nothing; an intermediate response leaves the request running.
 */
public class ExecutorDelivery implements ResponseDelivery {

    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        // Marked before posting, so hasHadResponseDelivered is already true on the calling thread.
        // postError does not mark it.
        request.markDelivered();
        mHandler.post(new DeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        mHandler.post(new DeliveryRunnable(request, Response.error(error), null));
    }

    private static class DeliveryRunnable implements Runnable {
        private final Request mRequest;
        private final Response mResponse;
        private final Runnable mRunnable;

        DeliveryRunnable(Request<?> request, Response<?> response, Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mRunnable = runnable;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            // A request cancelled between post and run hears nothing and its runnable is skipped.
            // It is still finished, so the queue forgets it.
            if (mRequest.isCanceled()) {
                mRequest.finish("canceled-at-delivery");
                return;
            }
            if (mResponse.isSuccess()) {
                mRequest.deliverResponse(mResponse);
            } else {
                mRequest.deliverError(mResponse.error);
            }
            // An intermediate response keeps the request among the queue's current requests, so a
            // later response can still follow.
            if (mResponse.intermediate) {
                mRequest.addMarker("intermediate-response");
            } else {
                mRequest.finish("done");
            }
            // Runs after delivery and finish, so it sees the request already handled.
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
