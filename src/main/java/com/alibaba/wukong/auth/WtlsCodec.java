/*
 * Serializes one record into a read-ready buffer: a type byte, a big-endian int body length, then
 * the body.
 */
package com.alibaba.wukong.auth;

import java.nio.ByteBuffer;

/**
 * Writes a record as type, length and body.
 */
public final class WtlsCodec {
    private WtlsCodec() {
    }

    public static ByteBuffer encode(WtlsRecord record) {
        byte[] body = record.getBody();
        ByteBuffer buffer = ByteBuffer.allocate(5 + body.length);
        buffer.put(record.getType());
        buffer.putInt(body.length);
        buffer.put(body);
        // Flip so the caller reads from position zero.
        buffer.flip();
        return buffer;
    }
}
