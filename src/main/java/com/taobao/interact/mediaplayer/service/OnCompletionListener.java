package com.taobao.interact.mediaplayer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the media player service when the played item reached its end.
 */
public interface OnCompletionListener extends IInterface {

    void onCompletion(String id) throws RemoteException;

    abstract class Stub extends Binder implements OnCompletionListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
