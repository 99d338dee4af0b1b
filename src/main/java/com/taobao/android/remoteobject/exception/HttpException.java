/*
 * Exception that carries the network Response it was built from, so a handler can inspect the
 * failed reply; toString includes that response's own string form.
 */
package com.taobao.android.remoteobject.exception;

import com.taobao.android.networking.Response;

public class HttpException extends Exception {

    private Response httpResponse;

    public HttpException(Response httpResponse) {
        this.httpResponse = httpResponse;
    }

    public Response getHttpResponse() {
        return httpResponse;
    }

    @Override
    public String toString() {
        return "HttpException{" +
                "httpResponse=" + httpResponse +
                '}';
    }

}
