package com.taobao.android.networking.util;

import com.taobao.android.networking.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads the body of a Response.
 */
public final class SteamUtil {

    private SteamUtil() {
    }

    public static byte[] toByteArray(Response.Entity entity) throws IOException {
        if (entity == null) {
            return new byte[0];
        }
        InputStream in = entity.getContent();
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The body as text in charset, else in the entity's encoding if it names a charset, else UTF-8. */
    public static String toString(Response.Entity entity, Charset charset) throws IOException {
        byte[] bytes = toByteArray(entity);
        if (charset == null) {
            String encoding = entity == null ? null : entity.getContentEncoding();
            charset = Charset.forName("UTF-8");
            if (encoding != null) {
                try {
                    charset = Charset.forName(encoding);
                } catch (IllegalArgumentException e) {
                    // Not a charset name (e.g. gzip); keep UTF-8.
                }
            }
        }
        return new String(bytes, charset);
    }
}
