package com.taobao.android.remoteobject.core;

/**
 * Sends the request that a RemoteContext describes and hands the answer to its callback:
 * request() runs preProcess and then process.
 */
public interface RemoteHandler<I, P, C extends RemoteCallback> {

    void request(RemoteContext<I, P, C> remoteContext);

    void cancel(RemoteContext context);

    /** Builds the internal request; false stops the call with a parameter error. */
    boolean preProcess(RemoteContext<I, P, C> remoteContext);

    void process(RemoteContext<I, P, C> remoteContext);
}
