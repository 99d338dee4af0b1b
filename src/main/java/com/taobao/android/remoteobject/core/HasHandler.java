package com.taobao.android.remoteobject.core;

/**
 * An info object that names the handler its calls go to (RemoteContext.request()).
 */
public interface HasHandler {

    BaseHandler requestHandler();
}
