/*
 * Stand-in for the network layer's body stream (a binder interface in the original, hence RemoteException).
 */
package anetwork.channel.aidl;

import android.os.RemoteException;

public interface ParcelableInputStream {

    int available() throws RemoteException;

    void close() throws RemoteException;

    /** The next byte (0-255), or -1 at the end. */
    int readByte() throws RemoteException;

    int read(byte[] buffer) throws RemoteException;

    int readBytes(byte[] buffer, int offset, int count) throws RemoteException;

    long skip(int n) throws RemoteException;

    int length() throws RemoteException;
}
