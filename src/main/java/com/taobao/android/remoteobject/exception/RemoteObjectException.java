package com.taobao.android.remoteobject.exception;

/**
 * An error of a remote call, kept in its RemoteContext.
 */
public class RemoteObjectException extends Exception {

    public RemoteObjectException(String message) {
        super(message);
    }

    public RemoteObjectException(Throwable cause) {
        super(cause);
    }

    public RemoteObjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
