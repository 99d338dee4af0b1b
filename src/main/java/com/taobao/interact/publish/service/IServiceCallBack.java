package com.taobao.interact.publish.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The picker's result callback: onResult gets the picked images once the picker closes with a
 * choice.
 */
public interface IServiceCallBack extends IInterface {

    void onResult(List<Image> result) throws RemoteException;

    abstract class Stub extends Binder implements IServiceCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
