package com.taobao.interact.mediaplayer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the media player service when the player failed; true when the error is handled.
 */
public interface OnErrorListener extends IInterface {

    boolean onError(String id, int what, int extra) throws RemoteException;

    abstract class Stub extends Binder implements OnErrorListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
