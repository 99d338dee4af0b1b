package com.taobao.android.remoteobject.core;

/**
 * Watches the calls of a handler: each call is reported when it is sent and when it ends.
 */
public interface Monitor {

    enum Type {
        HTTP, MTOP_SDK
    }

    enum State {
        REQUEST, DONE, FAILED, NETWORK_ERROR, PROCESS_ERROR
    }

    void monitor(Type type, State state, String key, RemoteContext context);
}
