package com.alibaba.wukong.im;

/**
 * A request that got no usable answer: no connection, or an HTTP failure (with its result).
 */
public class NetworkError extends ImError {

    public NetworkError() {
        super("network error");
    }

    public NetworkError(HttpResult httpResult) {
        super(httpResult);
    }

    @Override
    public String getMessage() {
        if (httpResult != null) {
            return "http " + httpResult.statusCode + " " + httpResult.getErrorMessage();
        }
        return super.getMessage();
    }
}
