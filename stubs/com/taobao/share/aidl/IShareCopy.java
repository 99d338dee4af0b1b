// Stand-in for the share SDK's binder interface of its copy service (copy a share to the clipboard),
// written like the SDK's other binder interfaces in this package.
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IShareCopy extends IInterface {
    void copyToClipboard(String businessId, String title, String url, String sourceType) throws RemoteException;

    abstract class Stub extends Binder implements IShareCopy {
        private static final String DESCRIPTOR = "com.taobao.share.aidl.IShareCopy";
        static final int TRANSACTION_copyToClipboard = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShareCopy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IShareCopy) {
                return (IShareCopy) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_copyToClipboard) {
                data.enforceInterface(DESCRIPTOR);
                copyToClipboard(data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IShareCopy {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void copyToClipboard(String businessId, String title, String url, String sourceType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(businessId);
                    data.writeString(title);
                    data.writeString(url);
                    data.writeString(sourceType);
                    mRemote.transact(TRANSACTION_copyToClipboard, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
