package com.taobao.phenix.impl;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers of the image pipeline.
 */
public class StringHelper {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits; a file-name-safe key. */
    public static String signutf8(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(value.hashCode());
        }
    }
}
