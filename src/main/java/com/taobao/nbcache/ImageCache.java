package com.taobao.nbcache;

import java.nio.ByteBuffer;

/**
 * An image entry of a block: the bytes and a user word, stored together under key + index.
 */
public class ImageCache {

    public String blockName;
    public String key;
    public int index;
    public byte[] value;
    public int userData;
    public boolean isOverWrite = true;
    public int compressMode = -1;

    /** userData (4 bytes) followed by the value. */
    public byte[] joinValueUserData() {
        byte[] v = value == null ? new byte[0] : value;
        return ByteBuffer.allocate(4 + v.length).putInt(userData).put(v).array();
    }

    public void parseValueUserData(byte[] data) {
        if (data == null || data.length < 4) {
            value = null;
            return;
        }
        ByteBuffer b = ByteBuffer.wrap(data);
        userData = b.getInt();
        value = new byte[data.length - 4];
        b.get(value);
    }
}
