package com.taobao.phenix.entity;

/**
 * Encoded image bytes: length bytes of data from offset.
 */
public class EncodedData {

    public final byte[] data;
    public final int offset;
    public final int length;

    public EncodedData(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
