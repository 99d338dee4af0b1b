package com.selrovel.protocol.android;

import com.selrovel.protocol.lang.Callback;

/**
 * Handles a request that the server pushes to a subscribed path; the answer goes to the callback.
 */
public interface Receive<I, O> {
    void apply(I in, Callback<O> callback);
}
