/*
 * Runs one HTTP request on the AsyncTask thread pool, decodes the body as UTF-8 and passes it to
 * the subclass's processResponse. It then reports to a weakly held listener on the main thread.
 * Success needs a response, status 200 and a non-null parsed result; anything else goes to
 * onFailure with the raw response, which may be null. cancel sets a flag that is checked before
 * the callback.
 */
package com.taobao.android.detail.sdk.request;

import android.content.Context;
import android.os.AsyncTask;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;

import com.taobao.android.trade.boost.request.mtop.RequestListener;

import java.lang.ref.WeakReference;

public abstract class HttpRequestClient<T> {

    protected boolean stopped;
    /**
     * A weak reference keeps a pending request from holding the listener alive; if the listener
     * has been collected, no callback fires.
     */
    protected WeakReference<RequestListener<T, Response>> listenerRef;
    protected Request request;
    protected AsyncTask<Void, Void, T> asyncTask;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    protected Response response;

    public HttpRequestClient(final Context context, Request request, RequestListener<T, Response> listener) {
        this.request = request;
        this.listenerRef = new WeakReference<RequestListener<T, Response>>(listener);
        this.asyncTask = new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... v) {
                T processResponse = null;
                DegradableNetwork degradableNetwork = new DegradableNetwork(context);
                response = degradableNetwork.syncSend(request, null);
                if (response != null) {
                    try {
                        String result = new String(response.getBytedata(),"utf-8");
                        processResponse = processResponse(result);
                    } catch (Throwable t) {
                        // a failed decode or parse leaves the result null
                    }
                }
                return processResponse;
            }

            @Override
            protected void onPostExecute(T t) {
                if (!stopped) {
                    RequestListener<T,Response> listener = listenerRef.get();
                    if (listener != null) {
                        if (response!=null && response.getStatusCode()==200 && t!=null) {
                            listener.onSuccess(t);
                        } else {
                            listener.onFailure(response);
                        }
                    }
                }
            }
        };
    }

    protected abstract T processResponse(String responseString);

    /**
     * An AsyncTask runs only once, so each client can execute a single time; a second call throws
     * IllegalStateException.
     */
    public void execute() {
        this.asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The stopped flag blocks the callback even if the background work has already finished;
     * cancel(false) does not interrupt a send that is in progress.
     */
    public void cancel() {
        stopped = true;
        this.asyncTask.cancel(false);
    }
}
