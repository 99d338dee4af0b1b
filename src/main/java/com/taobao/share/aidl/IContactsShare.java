/*
 * Declares a Binder interface with one call that hands six strings to another component, which
 * uses them for a friend-guide banner. Stub is the receiving side: its onTransact checks the
 * interface token, reads the strings in a fixed order and calls the implementation. Proxy is the
 * calling side: it writes the token and the same strings in the same order, sends them and waits
 * for the reply. asInterface picks between the local object and a Proxy.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IContactsShare extends IInterface {
    /**
     * Arguments travel in declaration order, and the receiver reads them back positionally, so
     * reordering parameters on one side only would swap their values.
     */
    public abstract void showTaoFriendGuideBanner(String userID, String userNick, String trueName, String portraitUrl, String tips, String buttonTitle) throws RemoteException;

    public static abstract class Stub extends Binder implements IContactsShare {
        /**
         * Both sides must use this same string: Proxy writes it as the interface token and
         * onTransact's enforceInterface rejects any parcel carrying a different one.
         */
        private static final String DESCRIPTOR = "com.taobao.share.aidl.IContactsShare";
        /**
         * Its value matches the literal 1 that onTransact and Proxy use as the transaction code.
         */
        static final int TRANSACTION_showTaoFriendGuideBanner = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object when caller
            // and implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it is local, and otherwise a
         * Proxy that marshals each call.
         */
        public static IContactsShare asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IContactsShare)) {
                return new Proxy(obj);
            }
            return (IContactsShare) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The six reads follow the exact order Proxy writes them.
                    showTaoFriendGuideBanner(data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                    // Marks the reply as successful so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // Answers a descriptor query by writing this interface's name into the reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code is left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IContactsShare {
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

            public void showTaoFriendGuideBanner(String userID, String userNick, String trueName, String portraitUrl, String tips, String buttonTitle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(userID);
                    _data.writeString(userNick);
                    _data.writeString(trueName);
                    _data.writeString(portraitUrl);
                    _data.writeString(tips);
                    _data.writeString(buttonTitle);
                    // Flags 0 makes this a two-way call that blocks until the other side has
                    // replied.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows on this side an exception the remote implementation reported in the
                    // reply.
                    _reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
