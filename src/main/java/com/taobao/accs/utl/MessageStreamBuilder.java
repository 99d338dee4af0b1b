/*
 * Appends big-endian integers to a growable in-memory byte buffer with chainable calls. write(int)
 * keeps only the low 8 bits, so each shift picks out one byte.
 */
package com.taobao.accs.utl;

import java.io.ByteArrayOutputStream;

public class MessageStreamBuilder extends ByteArrayOutputStream {

    public MessageStreamBuilder(int length) {
        super(length);
    }

    public MessageStreamBuilder() {
        super();
    }

    public MessageStreamBuilder writeByte(byte value) {
        write(value);
        return this;
    }

    public MessageStreamBuilder writeShort(short value) {
        // For example, 0x1234 writes 0x12 and then 0x34.
        write(value >> 8);
        write(value);
        return this;
    }

    public MessageStreamBuilder writeInt(int value) {
        write(value >> 24);
        write(value >> 16);
        write(value >> 8);
        write(value);
        return this;
    }

    public MessageStreamBuilder writeLong (long value) {
        // Writes the high 32 bits first, then the low 32, giving 8 big-endian bytes.
        writeInt((int) (value >> 32));
        writeInt((int) value);
        return this;
    }
}
