/*
 * Computes a file's CRC32 checksum by streaming it through java.util.zip.CRC32 in 8 KB chunks, so
 * memory use stays flat whatever the file's size.
 */
package com.taobao.android.remoteobject.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32 of a file, as the upload token request sends it.
 */
public final class CRCUtil {

    private CRCUtil() {
    }

    public static long crc32(String filePath) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(filePath);
        try {
            byte[] buf = new byte[8192];
            // read returns -1 at end of file, and only the n bytes actually read are fed in,
            // because the last chunk is usually shorter.
            for (int n; (n = in.read(buf)) != -1; ) {
                crc.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return crc.getValue();
    }
}
