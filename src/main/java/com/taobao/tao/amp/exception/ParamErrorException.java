package com.taobao.tao.amp.exception;

/**
 * Thrown when a message to send lacks a value it needs; the message says which.
 */
public class ParamErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public ParamErrorException(String message) {
        super(message);
    }
}
