/*
 * Serializes a MediaId into a MessagePack-style array holding type, sequence, an optional burn
 * flag, then height, width and an optional angle, each integer in its shortest encoding. Bytes
 * accumulate in the instance's stream, so MediaIdEncoding creates a new packer for each id;
 * MediaIdUnpacker reads the same layout back.
 */
package com.selrovel.protocol.media;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a MediaId as a MessagePack-style array.
 */
public class MediaIdPacker {

    protected final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    protected final DataOutput out = new DataOutputStream(stream);

    public byte[] pack(MediaId mediaId) throws IOException {
        // Type and sequence are always present; for example a burned 100x50 id with angle 90
        // counts 2 + 1 + 2 + 1 = 6.
        int count = 2;
        if (mediaId.isBurn()) {
            count++;
        }
        if (mediaId.getHeight() > 0 && mediaId.getWidth() > 0) {
            count += 2;
        }
		if (mediaId.getAngle()>0) {
			count++;
		}
		writeArrayBegin(count);
		writeShort((short) mediaId.getType().getValue());
		writeLong(mediaId.getSequence());
		if (mediaId.isBurn()) {
			// Only true is ever written; the unpacker treats a 0xc3 byte in third place as the
			// burn marker.
			writeBoolean(mediaId.isBurn());
		}
        if (count >= 4) {
            // Height goes before width, the order in which the unpacker assigns them.
            writeInt(mediaId.getHeight());
            writeInt(mediaId.getWidth());
			if (mediaId.getAngle()>0) {
				writeInt(mediaId.getAngle());
			}
        }
        byte[] result = stream.toByteArray();
        stream.close();
        return result;
    }

    /**
     * Values from -32 up fit in one byte as a fixint; lower ones need the 0xd0 int8 prefix.
     */
    private void writeByte(byte u) throws IOException {
        if (u < -(1 << 5)) {
            writeByteAndByte((byte) 0xd0, u); // int8
        } else {
            out.writeByte(u);
        }
    }

    /**
     * Picks the shortest form: 5 is one byte, 200 becomes 0xcc 0xc8, 300 becomes 0xcd 0x01 0x2c.
     */
    private void writeShort(short u) throws IOException {
        if (u < -(1 << 5)) {
            if (u < -(1 << 7)) {
                writeByteAndShort((byte) 0xd1, u); // int16
            } else {
                writeByteAndByte((byte) 0xd0, (byte) u); // int8
            }
        } else if (u < (1 << 7)) {
            writeByte((byte) u);
        } else if (u < (1 << 8)) {
            //NOTE:u < 0x100
            writeByteAndByte((byte) 0xcc, (byte) u); // uint8
        } else {
            //NOTE:unsigned
            writeByteAndShort((byte) 0xcd, u); // uint16
        }
    }

    /**
     * Same scheme as writeShort, extended with int16 and int32 for negatives and uint32 above
     * 65535.
     */
    private void writeInt(int u) throws IOException {
        if (u < -(1 << 5)) {
            if (u < -(1 << 15)) {
                writeByteAndInt((byte) 0xd2, u); // int32
            } else if (u < -(1 << 7)) {
                writeByteAndShort((byte) 0xd1, (short) u); // int16
            } else {
                writeByteAndByte((byte) 0xd0, (byte) u); // int8
            }
        } else if (u < (1 << 7)) {
            writeByte((byte) u);
        } else if (u < (1 << 8)) {
            writeByteAndByte((byte) 0xcc, (byte) u); // uint8
        } else if (u < (1 << 16)) {
            writeByteAndShort((byte) 0xcd, (short) u); // uint16
        } else {
            writeByteAndInt((byte) 0xce, u); // uint32
        }

    }

    /**
     * A sequence of 70000 is at least 1 << 16 and below 1L << 32, so it is written as 0xce plus
     * four bytes.
     */
    private void writeLong(long u) throws IOException {
        if (u < -(1L << 5)) {
            if (u < -(1L << 15)) {
                if (u < -(1L << 31)) {
                    writeByteAndLong((byte) 0xd3, u); // int64
                } else {
                    writeByteAndInt((byte) 0xd2, (int) u); // int32
                }
            } else if (u < -(1L << 7)) {
                writeByteAndShort((byte) 0xd1, (short) u); // int16
            } else {
                writeByteAndByte((byte) 0xd0, (byte) u); // int8
            }
        } else if (u < (1L << 7)) {
            writeByte((byte) u);
        } else if (u < (1L << 16)) {
            if (u < (1L << 8)) {
                writeByteAndByte((byte) 0xcc, (byte) u); // uint8
            } else {
                writeByteAndShort((byte) 0xcd, (short) u); // uint16
            }
        } else if (u < (1L << 32)) {
            writeByteAndInt((byte) 0xce, (int) u); // uint32
        } else {
            writeByteAndLong((byte) 0xcf, u); // uint64
        }
    }

    /**
     * Small counts fold into one byte, so 4 elements give 0x94; the unpacker accepts only this
     * one-byte form.
     */
    private void writeArrayBegin(int n) throws IOException {
        if (n < 16) {
            out.writeByte((byte) (n | 0x90)); // fixed array
        } else if (n < 65536) {
            writeByteAndShort((byte) 0xdc, (short) n); // array16
        } else {
            writeByteAndInt((byte) 0xdd, n); // array32
        }
    }

    private void writeBoolean(boolean u) throws IOException {
        if (u) {
            out.writeByte(0xc3);
        } else {
            out.writeByte(0xc2);
        }
    }

    private void writeByteAndByte(byte b, byte v) throws IOException {
        out.write(b);
        out.write(v);
    }

    /**
     * DataOutputStream writes the value big-endian after the prefix byte, matching DataInputStream
     * on the reading side.
     */
    private void writeByteAndShort(byte b, short v) throws IOException {
        out.write(b);
        out.writeShort(v);
    }

    private void writeByteAndInt(byte b, int v) throws IOException {
        out.write(b);
        out.writeInt(v);
    }

    private void writeByteAndLong(byte b, long v) throws IOException {
        out.write(b);
        out.writeLong(v);
    }

}
