package com.taobao.android.networking.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a body stream as text.
 */
public final class EntityUtil {

    private EntityUtil() {
    }

    /** Reads the stream (length is a size hint, negative when unknown) in encoding, else UTF-8. */
    public static String toString(InputStream in, long length, String encoding) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 && length < Integer.MAX_VALUE ? (int) length : 4096);
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString(encoding == null ? "UTF-8" : encoding);
        } finally {
            in.close();
        }
    }
}
