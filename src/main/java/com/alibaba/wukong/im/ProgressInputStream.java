package com.alibaba.wukong.im;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wapper of InputStream, with notification for reading data.
 */
public class ProgressInputStream extends InputStream {

    /** Monitor for reading process. */
    private ProgressListener progressListener;

    /** Input stream wrapped. */
    private InputStream mInputStream;

    /** The request associated to this stream. */
    private Request2 request;

    /**
     * Receives the return value of each read call.
     */
    public interface ProgressListener {
        /**
         * Notify the amount of bytes read.
         * 
         * @param read Amount of bytes read.
         */
        void onProgress(int read);
    }

    /**
     * Constructor
     * 
     * @param stream Stream to be wrapped.
     */
    public ProgressInputStream(InputStream stream, Request2 request2) {
        mInputStream = stream;
        request = request2;
    }

    /**
     * Set the progress monitor.
     * 
     * @param monitor Monitor for reading data.
     */
    public void setProgressListener(ProgressListener monitor) {
        progressListener = monitor;
    }

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }

    @Override
    public void mark(int readlimit) {
        mInputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return mInputStream.markSupported();
    }

    /**
     * On cancellation the wrapped stream is closed and -255 is returned, which is distinct from
     * the -1 end of stream. The listener is not notified.
     */
    @Override
    public int read() throws IOException {
        // Returned when the request has been canceled.
        int read = -255;
        if (request.isCanceled()) {
            mInputStream.close();
            return read;
        }
        read = mInputStream.read();
        if (progressListener != null) {
            // For this single-byte read, the value passed is the byte read (0–255) or -1, not a
            // count.
            progressListener.onProgress(read);
        }

        return read;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int read = -255;
        if (request.isCanceled()) {
            mInputStream.close();
            return read;
        }
        read = mInputStream.read(buffer);
        if (progressListener != null) {
            // Receives the number of bytes read, or -1 at end of stream.
            progressListener.onProgress(read);
        }

        return read;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int read = -255;
        if (request.isCanceled()) {
            mInputStream.close();
            return read;
        }
        read = mInputStream.read(buffer, byteOffset, byteCount);
        if (progressListener != null) {
            progressListener.onProgress(read);
        }

        return read;
    }

    @Override
    public synchronized void reset() throws IOException {
        mInputStream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return mInputStream.skip(byteCount);
    }
}
