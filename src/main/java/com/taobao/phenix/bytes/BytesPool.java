package com.taobao.phenix.bytes;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte buffers for reading encoded images, kept for reuse up to maxSize bytes in all.
 */
public class BytesPool {

    private static final int DEFAULT_BUFFER_SIZE = 64 * 1024;
    private final int mMaxSize;
    private final List<byte[]> mBuffers = new ArrayList<>();
    private int mCurrentSize;

    public BytesPool(int maxSize) {
        mMaxSize = maxSize;
    }

    /** A buffer of at least size bytes: the smallest kept one that fits, else a new one. */
    public synchronized byte[] offer(int size) {
        byte[] best = null;
        for (byte[] buffer : mBuffers) {
            if (buffer.length >= size && (best == null || buffer.length < best.length)) {
                best = buffer;
            }
        }
        if (best == null) {
            return new byte[size];
        }
        mBuffers.remove(best);
        mCurrentSize -= best.length;
        return best;
    }

    /** The largest kept buffer, else a new one of the default size. */
    public synchronized byte[] offerMaxAvailable() {
        byte[] best = null;
        for (byte[] buffer : mBuffers) {
            if (best == null || buffer.length > best.length) {
                best = buffer;
            }
        }
        if (best == null) {
            return new byte[DEFAULT_BUFFER_SIZE];
        }
        mBuffers.remove(best);
        mCurrentSize -= best.length;
        return best;
    }

    public synchronized void release(byte[] buffer) {
        if (buffer == null || buffer.length > mMaxSize) {
            return;
        }
        while (mCurrentSize + buffer.length > mMaxSize && !mBuffers.isEmpty()) {
            mCurrentSize -= mBuffers.remove(0).length;
        }
        mBuffers.add(buffer);
        mCurrentSize += buffer.length;
    }
}
