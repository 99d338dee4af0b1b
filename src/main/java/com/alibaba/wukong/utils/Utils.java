/*
 * Static helpers for hashing bytes and rendering them as lowercase hex, parsing hex back to bytes,
 * URL-encoding text as UTF-8 and unboxing wrappers with 0 or false for null. digestToHex chains
 * digest into bytes2Hex, so null input gives null output.
 */
package com.alibaba.wukong.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class Utils {

    public static final String ALGORITHM_MD5 = "MD5";

    public static String digestToHex(byte[] input, String algorithm) {
        return bytes2Hex(digest(input, algorithm));
    }

    public static byte[] digest(byte[] input, String algorithm) {
        if (input == null) {
            return null;
        }

        try {
            // An unknown algorithm name raises NoSuchAlgorithmException, a
            // GeneralSecurityException, which is rethrown unchecked.
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            return messageDigest.digest(input);
        } catch (GeneralSecurityException gse) {
            throw new IllegalStateException("Security exception", gse);
        }
    }

    public static String bytes2Hex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        // Two hex characters per byte, so the capacity is exact.
        StringBuilder sb = new StringBuilder(bytes.length << 1);
        for (byte b : bytes) {
            // Masking undoes sign extension and a zero pads single digits: byte -1 becomes 255 and
            // "ff", while byte 10 becomes "0" plus "a", giving "0a".
            int value = b & 0xFF;
            if (value < 0x10) {
                sb.append(0);
            }

            sb.append(Integer.toHexString(value));
        }

        return sb.toString();
    }

    public static byte[] hex2Bytes(String source) {
        if (source == null || source.length() <= 0) {
            return null;
        }

        // Two characters form each byte, so an odd trailing character is ignored: "abc" yields one
        // byte from "ab". A non-hex pair throws NumberFormatException, and "ff" parses to 255,
        // which byteValue turns into -1.
        int len = source.length() / 2;

        byte[] sourceBytes = new byte[len];
        for (int i = 0; i < len; i++) {
            sourceBytes[i] = Integer.valueOf(source.substring(i * 2, i * 2 + 2), 16).byteValue();
        }

        return sourceBytes;
    }

    public static String utf8Encode(String value) {
        if (value == null) {
            return null;
        }

        try {
            // This is form encoding, so a space becomes '+'; UTF-8 is always supported, so the
            // unencoded fallback below is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static long longValue(Long v) {
        // Auto-unboxing a null wrapper would throw NullPointerException; these return 0 or false
        // instead.
        return v == null ? 0 : v;
    }

    public static int intValue(Integer v) {
        return v == null ? 0 : v;
    }

    public static boolean booleanValue(Boolean v) {
        return v == null ? false : v;
    }
}
