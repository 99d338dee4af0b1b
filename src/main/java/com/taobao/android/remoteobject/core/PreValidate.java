package com.taobao.android.remoteobject.core;

/**
 * Decides before a call whether it may be sent; a call it refuses is dropped without a callback.
 */
public interface PreValidate {

    boolean preValidate(RemoteHandler handler, RemoteContext context);
}
