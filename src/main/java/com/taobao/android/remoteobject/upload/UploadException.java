/*
 * Carries why an upload session failed to UploadCallback.failed, as a message, a wrapped cause, or
 * both.
 */
package com.taobao.android.remoteobject.upload;

/**
 * Why an upload session failed.
 */
public class UploadException extends Exception {

    public UploadException(String message) {
        super(message);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
