/*
 * Carries a failed request's result code and, when there was one, the network response.
 */
package com.taobao.phenix.volley;

/**
 * A failed image request; resultCode is the HTTP status or the pipeline's error code.
 */
public class VolleyError extends Exception {

    public final int resultCode;
    public final NetworkResponse networkResponse;

    public VolleyError(Throwable cause) {
        super(cause);
        resultCode = 0;
        networkResponse = null;
    }

    public VolleyError(int resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        super("network response " + (response == null ? "missing" : String.valueOf(response.statusCode)));
        // resultCode is 0 when the error is built from a throwable or from a missing response; the
        // message then says "missing".
        resultCode = response == null ? 0 : response.statusCode;
        networkResponse = response;
    }
}
