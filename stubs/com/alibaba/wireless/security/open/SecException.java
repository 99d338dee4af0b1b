package com.alibaba.wireless.security.open;

/*
 * Stand-in for the security guard SDK's open API: a failure with its error code.
 */
public class SecException extends Exception {

    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
