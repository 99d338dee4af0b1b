package com.alibaba.doraemon.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses byte buffers: getBuf hands out a returned buffer of at least the asked size, or a new
 * one; returnBuf keeps it for later, up to a total size.
 */
public final class ByteArrayPool {
    private static final int MAX_POOL_BYTES = 512 * 1024;
    private static final List<byte[]> sBuffers = new ArrayList<byte[]>();
    private static int sPoolBytes;

    private ByteArrayPool() {
    }

    public static byte[] getBuf(int size) {
        return getBuf(size, true);
    }

    /**
     * With exact false a larger pooled buffer may be returned; with exact true (or none fitting)
     * the buffer has exactly the size.
     */
    public static synchronized byte[] getBuf(int size, boolean allowLarger) {
        for (int i = 0; i < sBuffers.size(); i++) {
            byte[] buf = sBuffers.get(i);
            if (buf.length == size || (allowLarger && buf.length >= size)) {
                sBuffers.remove(i);
                sPoolBytes -= buf.length;
                return buf;
            }
        }
        return new byte[size];
    }

    public static synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > MAX_POOL_BYTES / 4) {
            return;
        }
        while (sPoolBytes + buf.length > MAX_POOL_BYTES && !sBuffers.isEmpty()) {
            sPoolBytes -= sBuffers.remove(0).length;
        }
        sBuffers.add(buf);
        sPoolBytes += buf.length;
    }
}
