/*
 * Reads back the bytes MediaIdPacker writes: an array header, type, sequence, then an optional
 * burn marker, height, width and angle. Each instance wraps one byte array and closes it after
 * unpack.
 */
package com.selrovel.protocol.media;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MediaIdUnpacker {

    private final DataInputStream in;

    public MediaIdUnpacker(byte[] bytes) {
        in = new DataInputStream(new ByteArrayInputStream(bytes));
    }

    /**
     * Accepts only a one-byte array header with 1 to 6 elements. Any other header becomes count 0
     * and is rejected.
     */
    public MediaId unpack() throws IOException, MediaIdEncodingException {
        // For example header 0x94 keeps the low nibble, count 4.
        int count = getByte();
        //.- [] array
        if ((count & 0xf0) == 0x90) {
            count &= 0x0f;
        } else {
            count = 0;
        }
        if (count <= 0 || count > 6) {
            throw new MediaIdEncodingException("count: " + count);
        }
        // readByte gives -1 at end of data instead of throwing, and parseDigit passes -1 through,
        // so a short input yields -1 values rather than an error here.
        short type = (short) parseDigit(readByte());
        MediaId mediaId = new MediaId(MediaType.getMediaType(type));
		long sequence = parseDigit(readByte());
		mediaId.setSequence(sequence);
        if (count > 2) {
            int cbyte = readByte() & 0xff;
			int seq;
			int w;
            // 0xc3 never starts an integer, so it separates the burn marker from a height that
            // follows directly.
            if (cbyte == 0xc3) {
                mediaId.setBurn(true);
				if (count == 3) {
					close();
					return mediaId;
				}
				seq = (int) parseDigit(readByte()); //h
				w = (int) parseDigit(readByte()); //w
            } else {
            	// The byte already consumed is the height's first byte, so it is parsed instead of
            	// read again.
            	seq = (int) parseDigit(cbyte); //h
				w = (int) parseDigit(readByte()); //w
            }
			mediaId.setHeight(seq);
			mediaId.setWidth(w);
			// end of stream yields -1, meaning no angle
			int angle = (int) parseDigit(readByte());
			if (angle > -1) {
				mediaId.setAngle(angle);
			}
        }

        close();

        return mediaId;
    }

    /**
     * c arrives sign-extended from a byte, so fixints 0xe0 to 0xff come back as -32 to -1; other
     * prefixes read their big-endian payload, for example 0xcd 0x01 0x2c gives 300. uint64 is
     * returned as a signed long.
     */
    private long parseDigit(int c) throws IOException {
        if (((c & 0x80) == 0) || //0 - 0x7f
                ((c & 0xe0) == 0xe0)) {
            //0xe0 - 0xff
            return c;

        } else {

            switch (c & 0xff) {
                case 0xcc: // uint8
                    return getByte() & 0xff;
                case 0xcd: // uint16
                    return getShort() & 0xffff;
                case 0xce: // uint32
                    return getInt() & 0xffffffffL;
                case 0xcf: // uint64
                    return getLong();
                case 0xd0: // int8
                    return getByte();
                case 0xd1: // int16
                    return getShort();
                case 0xd2: // int32
                    return getInt();
                case 0xd3: // int64
                    return getLong();
                default:
                    break;
            }
            throw new IOException("Invalid byte: " + c);

        }
    }

    private byte readByte() throws IOException {
        int v = in.read();
        if (v < 0) {
            return -1;
        }
        return (byte) v;
    }

    private byte getByte() throws IOException {
        return in.readByte();
    }

    private short getShort() throws IOException {
        return in.readShort();
    }

    private int getInt() throws IOException {
        return in.readInt();
    }

    private long getLong() throws IOException {
        return in.readLong();
    }

    public void close() throws IOException {
        in.close();
    }

}
