/*
 * Turns the string's UTF-8 bytes into an MD5 digest and writes each byte as two hex digits.
 */
package com.taobao.interact.publish.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache keys: the MD5 of a string as 32 lower-case hex digits.
 */
public class MD5Utils {

    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The mask gives 0 to 255, so byte -1 prints as "ff" and never as a sign-extended
                // "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and UTF-8, so both checked exceptions become
            // unchecked.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
