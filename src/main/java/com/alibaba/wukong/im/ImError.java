package com.alibaba.wukong.im;

/**
 * A failed request of the SDK's HTTP stack, with the HTTP result when there was one.
 */
public class ImError extends Exception {
    public final HttpResult httpResult;

    public ImError() {
        this.httpResult = null;
    }

    public ImError(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    public ImError(String message) {
        super(message);
        this.httpResult = null;
    }

    public ImError(Throwable cause) {
        super(cause);
        this.httpResult = null;
    }
}
