/*
 * Defines a Binder IPC contract of six calls between two sides that may live in different
 * processes. Stub is the receiving side: its onTransact checks the interface token, reads
 * arguments in the order ServiceProxy writes them, and dispatches to the abstract methods an
 * implementation supplies. asInterface hands callers either that local object or a ServiceProxy.
 * The proxy packs each call into a Parcel, sends it with transact, and rethrows any exception
 * reported by the far side. Both sides must agree on DESCRIPTOR, the transaction codes and the
 * argument order.
 */
package com.selrovel.protocol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAidlService extends IInterface{

    public static abstract class Stub extends Binder implements IAidlService {
        /**
         * Proxy calls write this string with writeInterfaceToken and the stub checks it with
         * enforceInterface, so both ends must use the identical value or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.selrovel.protocol.IAidlService";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder in the same process yields the Stub itself, so
         * calls become direct method calls with no parceling. Any other binder is wrapped in a
         * ServiceProxy.
         */
        public static IAidlService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IAidlService)) {
                return (IAidlService) iin;
            } else {
                return new ServiceProxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for every code handled below. Unknown codes go to Binder's default
         * handling, whose result is returned instead.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            Bundle _arg0;
            switch (code) {
                // Descriptor queries are answered without enforceInterface, because the caller is
                // asking which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_send:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 1 means a Bundle follows and 0 means null, mirroring
                    // ServiceProxy.send.
                    if (data.readInt() != 0) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    send(_arg0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_logout:
                    data.enforceInterface(DESCRIPTOR);
                    logout();
                    reply.writeNoException();
                    break;
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    reply.writeNoException();
                    break;
                case TRANSACTION_tokenChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // The first string is id and the second is token, matching the write order in
                    // ServiceProxy.tokenChanged.
                    String _arg01 = data.readString();
                    String _arg1 = data.readString();
                    tokenChanged(_arg01, _arg1);
                    reply.writeNoException();
                    break;
                case TRANSACTION_refreshCacheHeader:
                    data.enforceInterface(DESCRIPTOR);
                    refreshCacheHeader();
                    reply.writeNoException();
                    break;
                case TRANSACTION_refreshAladdinCaches:
                    data.enforceInterface(DESCRIPTOR);
                    refreshAladdinCaches();
                    reply.writeNoException();
                    break;
                default:
                    handled = super.onTransact(code, data, reply, flags);
            }
            return handled;
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in a fixed order. Renumbering them makes a
         * peer built with the old numbering run the wrong method.
         */
        static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_logout = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_tokenChanged = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_refreshCacheHeader = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_refreshAladdinCaches = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static class ServiceProxy implements IAidlService {
            /**
             * Binder of the receiving side. Every call goes through its transact.
             */
            private IBinder remote;

            ServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            public void refreshCacheHeader() throws RemoteException {
                // Both parcels come from the shared pool, and the finally block returns them even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call that waits until the remote onTransact
                    // has returned.
                    remote.transact(TRANSACTION_refreshCacheHeader, _data, _reply, 0);
                    // Rethrows an exception written by the remote side. After the stub's
                    // writeNoException there is nothing to rethrow and the call simply returns.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void refreshAladdinCaches() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_refreshAladdinCaches, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Hands back the remote binder rather than the proxy, so the object can be passed on
             * or compared by identity.
             */
            public IBinder asBinder() {
                return remote;
            }

            public void send(Bundle message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null message is sent as a single 0, so the stub reads 0 and passes null to
                    // send.
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_send, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void tokenChanged(String id, String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order id, then token must stay in step with the reads in onTransact.
                    _data.writeString(id);
                    _data.writeString(token);
                    remote.transact(TRANSACTION_tokenChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
    /**
     * Each call can throw RemoteException when it goes through ServiceProxy, for example when the
     * far process has died.
     */
    void send(Bundle message) throws RemoteException;
    void logout() throws RemoteException;
    void disconnect() throws RemoteException;
    void tokenChanged(String id, String token) throws RemoteException;
    void refreshCacheHeader() throws RemoteException;
    void refreshAladdinCaches() throws RemoteException;
}
