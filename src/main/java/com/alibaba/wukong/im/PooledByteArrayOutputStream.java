/*
 * ByteArrayOutputStream whose backing array comes from ByteArrayPool and goes back to it on close.
 * Each write first grows the array from the pool, so the superclass never has to grow it.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    public PooledByteArrayOutputStream() {
        this(256);
    }

    public PooledByteArrayOutputStream(int size) {
        super();
        // Asks for at least 256 bytes; for example, a size of 64 requests 256.
        buf = ByteArrayPool.getBuf(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        // The array goes back to the pool, so the stream must not be written to after close.
        ByteArrayPool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    protected void finalize() {
        ByteArrayPool.returnBuf(buf);
    }

    // grows the pooled buffer so that it can take the given number of extra bytes
    private void ensureCapacity(int capacity) {
        if (count + capacity > buf.length) {
            // The new array is twice the needed size. For example, count 200 plus 100 bytes needs
            // 300, which is more than 256, so 600 is requested, 200 bytes are copied and the old
            // array is returned.
            byte[] newbuf = ByteArrayPool.getBuf((count + capacity) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            ByteArrayPool.returnBuf(buf);
            buf = newbuf;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
