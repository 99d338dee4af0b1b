package com.taobao.interact.publish.service;

import android.os.RemoteException;

/**
 * Entry to the picker: open the gallery or the camera; the registered callback gets the result.
 */
public interface IPublish {

    void callGallery() throws RemoteException;

    void callCamera() throws RemoteException;

    void registerRemoteCallback(IServiceCallBack callBack) throws RemoteException;
}
