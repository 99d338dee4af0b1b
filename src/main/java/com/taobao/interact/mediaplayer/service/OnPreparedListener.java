package com.taobao.interact.mediaplayer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the media player service when the played item is prepared and starts.
 */
public interface OnPreparedListener extends IInterface {

    void onPrepared(String id) throws RemoteException;

    abstract class Stub extends Binder implements OnPreparedListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
