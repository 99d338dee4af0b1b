/*
 * Adapts a ParcelableInputStream to java.io.InputStream, for example for NewCache's streamed put,
 * rethrowing every RemoteException from the wrapped stream as an IOException with the same message
 * and cause.
 */
package com.taobao.phenix.impl;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ResponseInputStream extends InputStream{
    ParcelableInputStream mParcelableInputStream;

    public ResponseInputStream(ParcelableInputStream is) {
        this.mParcelableInputStream = is;
    }
    @Override
    public int read() throws IOException {
        try {
            return mParcelableInputStream.readByte();
        } catch (RemoteException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Only the whole-array form is overridden, so read(byte[], int, int) falls back to
     * InputStream's byte-by-byte loop over read().
     */
    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return mParcelableInputStream.read(buffer);
        } catch (RemoteException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            mParcelableInputStream.close();
        } catch (RemoteException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
