package com.taobao.phenix.volley;

import com.taobao.phenix.impl.ImageResponseCallback;
import com.taobao.phenix.volley.requests.Request;

/**
 * Loads the bytes of a request, synchronously or with a callback.
 */
public interface Network {

    NetworkResponse performRequest(Request<?> request) throws VolleyError;

    void asyncPerformRequest(Request<?> request, ImageResponseCallback callback) throws VolleyError;
}
