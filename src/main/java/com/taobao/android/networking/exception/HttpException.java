package com.taobao.android.networking.exception;

/**
 * A request that got no HTTP answer; canRetry tells whether sending it again may help.
 */
public class HttpException extends Exception {

    private boolean canRetry = true;

    public HttpException(String message) {
        super(message);
    }

    public boolean isCanRetry() {
        return canRetry;
    }

    public void setCanRetry(boolean canRetry) {
        this.canRetry = canRetry;
    }
}
