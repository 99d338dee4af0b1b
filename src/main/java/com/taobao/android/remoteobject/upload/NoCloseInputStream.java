/*
 * Wraps a stream so that at most maxReadlength bytes, counted from where the stream stood when
 * wrapped, can be read or skipped. close does nothing, so the wrapped stream stays usable after
 * this view is closed. Mark and reset are refused.
 */
package com.taobao.android.remoteobject.upload;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NoCloseInputStream extends FilterInputStream {
    private final long maxReadlength;
    /**
     * Bytes read or skipped so far through this wrapper; every read path compares it against the
     * cap.
     */
    private volatile long offset;

    public NoCloseInputStream(InputStream in, long maxReadlength) {
        super(in);
        this.maxReadlength = maxReadlength;
    }

    @Override
    public int read() throws IOException {
        if (offset >= maxReadlength) {
            return -1;
        }

        int read = super.read();
        if (read >= 0) {
            offset++;
        }

        return read;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (offset >= maxReadlength) {
            return -1;
        }

        // The request is clamped to the bytes left: with a cap of 100, offset 90 and len 64, at
        // most 10 bytes are asked for.
        int read = super.read(b, off, (len > maxReadlength - offset) ? (int) (maxReadlength - offset) : len);
        if (read > 0) {
            offset += read;
        }

        return read;
    }

    @Override
    public long skip(long n) throws IOException {
        if (offset >= maxReadlength) {
            return 0;
        }

        // Skips are clamped the same way, so they can never move past the cap.
        long skip = super.skip((n > maxReadlength - offset) ? (int) (maxReadlength - offset) : n);
        if (skip > 0) {
            offset += skip;
        }

        return skip;
    }

    @Override
    public int available() throws IOException {
        // Reports the bytes left under the cap, not what the wrapped stream could return without
        // blocking.
        return (int) (maxReadlength - offset);
    }

    @Override
    public synchronized void mark(int readlimit) {

    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IOException("mark/reset not supported");
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    // leaves the underlying stream open
    @Override
    public void close() throws IOException {

    }
}
