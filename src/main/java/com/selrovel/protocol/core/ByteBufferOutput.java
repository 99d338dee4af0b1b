/*
 * Buffers everything the encoder writes in memory; toByteBuffer then copies it into a new buffer
 * positioned at zero, ready for reading.
 */
package com.selrovel.protocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Collects the bytes that the encoder writes.
 */
public class ByteBufferOutput implements MessageEncoder.Output {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Override
    public void write(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public int size() {
        return out.size();
    }

    public ByteBuffer toByteBuffer() {
        return ByteBuffer.wrap(out.toByteArray());
    }
}
