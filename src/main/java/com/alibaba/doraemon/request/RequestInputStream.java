package com.alibaba.doraemon.request;

import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a response: a stream that also knows its length and can be read whole.
 */
public abstract class RequestInputStream extends InputStream {
    /**
     * The number of bytes of the whole body.
     */
    public abstract int length();

    /**
     * Reads what is left of the body into one array; null when reading fails.
     */
    public byte[] toBytes() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(Math.max(length(), 32));
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
}
