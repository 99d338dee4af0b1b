/*
 * Gzip helpers that work entirely in memory: zip compresses a byte array, and unzip wraps the
 * bytes in a gzip reader and drains it through toByteArray.
 */
package com.selrovel.protocol.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Byte helpers; payloads marked "zip" are gzip data.
 */
public final class IOUtils {
    private IOUtils() {
    }

    /**
     * Builds the whole compressed result in memory, so the output is as large as the gzip data.
     */
    public static byte[] zip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing writes the gzip trailer, so it must come before toByteArray or the result would
        // be cut off.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] unzip(byte[] data) throws IOException {
        // Throws IOException when the input is not gzip data.
        return toByteArray(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream; read may return fewer than 4096 bytes, so only n bytes are
        // copied each pass.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
