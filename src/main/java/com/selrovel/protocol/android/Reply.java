package com.selrovel.protocol.android;

/**
 * Receives the answer to a request that was sent.
 */
public interface Reply<T> {
    void on(T message);
}
