package com.alibaba.wukong.im;

/**
 * The local store could not save or change data (e.g. the storage is full).
 */
public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }

    public StorageException(Throwable cause) {
        super(cause);
    }
}
