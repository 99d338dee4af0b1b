/*
 * Stand-in for AnyNetwork's asynchronous callback.
 */
package com.alibaba.android.anynetwork.core;

public interface IANAsyncCallback {

    void onCallback(ANResponse response);
}
