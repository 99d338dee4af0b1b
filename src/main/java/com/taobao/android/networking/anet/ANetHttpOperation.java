/*
 * Runs one HTTP request through the anetwork channel and maps its results onto the shared
 * operation state. execute converts the request, sends it asynchronously, and turns the finish
 * event into completed or failed plus an error. It then invokes the completion handler through the
 * queue-routing getter inherited from the base class. Downloaded chunks are reported to the
 * progress handler. The returned Future and getHttpResponse both block on the channel's future and
 * wrap its result in an ANetResponse.
 */
package com.taobao.android.networking.anet;

import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Response;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.networking.AbstractHttpOperation;
import com.taobao.android.networking.HttpCompletionHandler;
import com.taobao.android.networking.HttpDownloadProgressHandler;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.Request;
import com.taobao.android.networking.exception.HttpException;
import com.taobao.android.networking.util.EntityUtil;

import java.net.MalformedURLException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

public class ANetHttpOperation extends AbstractHttpOperation implements HttpOperation {

    public ANetHttpOperation() {

    }

    public ANetHttpOperation(Queue callbackQueue) {
        super(callbackQueue);
    }


    /**
     * Stays null until a request has been sent, including when conversion fails. getHttpResponse
     * and cancel both check for that.
     */
    protected Future<Response> future;

    /**
     * Blocks until the channel finishes. Any exception, including interruption or cancellation, is
     * rethrown inside a RuntimeException. Each call returns a new wrapper.
     */
    public com.taobao.android.networking.Response getHttpResponse() {
        if (future == null) {
            return null;
        }
        try {
            return new ANetResponse(future.get());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Future<com.taobao.android.networking.Response> execute(@NotNull final Request request) {
        // Stored before conversion, so getHttpRequest still returns the request when execute fails
        // early.
        this.request = request;
        anetwork.channel.Request req = null;

        try {
            req = RequestUtil.convertRequest(request);
        } catch (MalformedURLException e) {
            failed = true;
            error = e;
            HttpCompletionHandler handler = getCompletionHandler();
            if (handler != null) {
                handler.complete(this);
            }
            return null;
        }
        // Conversion yields null when the method is null.
        if (req == null) {
            failed = true;
            error = new HttpException("Request could not be converted");
            HttpCompletionHandler handler = getCompletionHandler();
            if (handler != null) {
                handler.complete(this);
            }
            return null;
        }
        // Zero retries, so each execute call makes exactly one attempt at the channel level.
        req.setRetryTime(0);
        if (needRedirected) {
            req.setFollowRedirects(true);
        }
        // DefaultNetwork.init must have been called first, or this throws
        // IllegalArgumentException.
        Network network = DefaultNetwork.getInstance().createNetwork();
        future = network.asyncSend(req, null, null, new NetCallback() {
            @Override
            public void onFinished(NetworkEvent.FinishEvent event, Object o) {
                // Any positive status counts as completed. For example, a 404 sets completed, not
                // failed. A code of zero or below sets failed with the event's description, and -1
                // is also marked as not retryable.
                if (event.getHttpCode() > 0) {
                    completed = true;
                }else {
                    failed = true;
                    HttpException httpException = new HttpException(event.getDesc());
                    if (event.getHttpCode() == -1) {
                        httpException.setCanRetry(false);
                    }
                    error = httpException;
                }
                HttpCompletionHandler handler = getCompletionHandler();
                if (handler != null) {
                    handler.complete(ANetHttpOperation.this);
                }
            }

            @Override
            public void onDataReceived(NetworkEvent.ProgressEvent event, Object o) {
                HttpDownloadProgressHandler handler = getDownloadProgressHandler();
                // Reports this chunk's length and passes the event size as both the running total
                // and the expected total. For example, a 512-byte chunk with size 4096 reports
                // (512, 4096, 4096).
                if (handler != null && event != null && event.getBytedata() != null) {
                    handler.progress(event.getBytedata().length, event.getSize(), event.getSize());
                }
            }

        });

        return new Future<com.taobao.android.networking.Response>() {
            // Captured so this Future stays tied to this send even if a later execute replaces the
            // field.
            final Future<Response> thisFuture = future;
            @Override
            public com.taobao.android.networking.Response get() throws InterruptedException, ExecutionException {
                return getResponse();
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return thisFuture.cancel(mayInterruptIfRunning);
            }

            @Override
            public boolean isCancelled() {
                return thisFuture.isCancelled();
            }

            @Override
            public boolean isDone() {
                return thisFuture.isDone();
            }

            @Override
            public com.taobao.android.networking.Response get(long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
                Response response = thisFuture.get(timeout, unit);
                return new ANetResponse(response);
            }

            public com.taobao.android.networking.Response getResponse() throws InterruptedException, ExecutionException {
                Response response = thisFuture.get();
                return new ANetResponse(response);
            }
        };
    }

    /**
     * Cached body text, computed once per operation by getResponseString.
     */
    private String responseString;
    @Override
    public synchronized String getResponseString() {
        // Synchronized, so concurrent callers read the body only once. A read error is logged and
        // leaves the cache null, so a later call tries again.
        if (responseString == null) {
            com.taobao.android.networking.Response httpResponse = getHttpResponse();
            com.taobao.android.networking.Response.Entity entity = httpResponse != null ? httpResponse.getEntity() : null;
            if (httpResponse != null && entity != null) {
                try {
                    responseString = EntityUtil.toString(entity.getContent(), entity.getContentLength(), entity.getContentEncoding());
                }catch (Exception e) {
                    Log.e(ANetHttpOperation.class.getName(), "Read Response String Error", e);
                }
            }
        }
        return responseString;
    }

    /**
     * The flag is set even before execute. cancel(false) asks the channel future to stop without
     * interrupting a running thread.
     */
    public void cancel() {
        canceled = true;
        if (future != null) {
            future.cancel(false);
        }
    }

    /**
     * Combines the finish and progress listener types so that one anonymous object can be passed
     * to asyncSend for both events.
     */
    public static abstract class NetCallback implements NetworkCallBack.FinishListener, NetworkCallBack.ProgressListener {

    }

}
