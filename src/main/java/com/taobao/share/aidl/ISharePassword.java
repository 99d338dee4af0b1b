/*
 * Declares a Binder interface with one call that sends an expiry value and a password string to
 * another component for its history. Stub receives: it verifies the interface token, reads both
 * strings in order and calls the implementation. Proxy sends: it writes the token and the two
 * strings in that order and blocks for the reply. asInterface chooses between the local object and
 * a Proxy.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISharePassword extends IInterface {
    /**
     * The two strings are matched by position, so expireDate must stay first on both sides.
     */
    public abstract void putPassworToHistory(String expireDate, String tpwd) throws RemoteException;

    public static abstract class Stub extends Binder implements ISharePassword {
        /**
         * Written by Proxy as the interface token and checked by enforceInterface in onTransact; a
         * mismatch rejects the call.
         */
        private static final String DESCRIPTOR = "com.taobao.share.aidl.ISharePassword";
        static final int TRANSACTION_putPassworToHistory = 1;

        public Stub() {
            // Lets queryLocalInterface return this object directly inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local binder gives the object itself, and a remote one is
         * wrapped in a Proxy.
         */
        public static ISharePassword asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ISharePassword)) {
                return new Proxy(obj);
            }
            return (ISharePassword) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads expireDate, then tpwd, the same order Proxy writes them.
                    putPassworToHistory(data.readString(), data.readString());
                    // Tells the caller's readException that no exception occurred.
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // Replies to a descriptor query with the interface name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISharePassword {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void putPassworToHistory(String expireDate, String tpwd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(expireDate);
                    _data.writeString(tpwd);
                    // With flags 0 the call waits for the other side to finish and fill the reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Turns an exception recorded by the remote side into one thrown here.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool on success
                    // and on failure.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
