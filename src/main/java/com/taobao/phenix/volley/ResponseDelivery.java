package com.taobao.phenix.volley;

import com.taobao.phenix.volley.requests.Request;

/**
 * Hands results and errors to their requests' listeners.
 */
public interface ResponseDelivery {

    void postResponse(Request<?> request, Response<?> response);

    /** Delivers the response, then runs runnable (e.g. queues the request again). */
    void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    void postError(Request<?> request, VolleyError error);
}
