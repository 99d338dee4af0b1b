/*
 * encode takes the UTF-8 bytes and writes two lowercase hex digits per byte. decode parses each
 * pair back and reads the bytes as UTF-8; for example, "é" and "c3a9" map to each other.
 */
package com.taobao.ishopping.common.util;

import java.io.UnsupportedEncodingException;

/**
 * Hex form of strings, so that URLs and texts pass through other URLs and extras unchanged:
 * {@link #decode(String)} gives back what {@link #encode(String)} was given.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return bytesToHexString(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String hex) {
        if (hex == null) {
            return null;
        }
        // An odd final character is dropped, and a pair that is not hex throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf after the shift drops the sign bits of negative bytes, so 0xC3
            // gives "c3" rather than a negative index.
            sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
        }
        return sb.toString();
    }
}
