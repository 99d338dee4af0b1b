package com.selrovel.protocol.lang;

/**
 * Receives one value, e.g. the response that answers a pushed request.
 */
public interface Callback<T> {
    void apply(T value);
}
