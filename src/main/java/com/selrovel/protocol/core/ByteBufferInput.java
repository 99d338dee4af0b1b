package com.selrovel.protocol.core;

import java.nio.ByteBuffer;

/**
 * Reads from a buffer in read mode; mark and reset let the decoder give back a frame that has
 * not fully arrived.
 */
public class ByteBufferInput implements MessageDecoder.Input {
    private final ByteBuffer buffer;

    public ByteBufferInput(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int remaining() {
        return buffer.remaining();
    }

    @Override
    public byte get() {
        return buffer.get();
    }

    @Override
    public void get(byte[] dst) {
        buffer.get(dst);
    }

    @Override
    public void mark() {
        buffer.mark();
    }

    @Override
    public void reset() {
        buffer.reset();
    }
}
