/*
 * Text is encoded as UTF-8 before signing or encryption, and decrypt decodes the plaintext as
 * UTF-8. As a result, encrypt followed by decrypt with the same appKey and secret returns the
 * original input. Each method catches every exception, so callers must test for null rather than
 * catch anything.
 */
package com.taobao.dp.a;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs (HMAC-SHA1, hex) and encrypts (AES with the MD5 of app key and secret, Base64) the
 * device-profile payload; null when it can't.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static String sign(String text, String appKey, String secret, Context context) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((appKey + secret).getBytes("UTF-8"), "HmacSHA1"));
            byte[] digest = mac.doFinal(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, negative bytes included, so the
                // 20-byte SHA1 MAC yields 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt(String text, String appKey, String secret, Context context) {
        try {
            // NO_WRAP keeps the Base64 output on one line; decrypt decodes with the same flag.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, appKey, secret).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String text, String appKey, String secret, Context context) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, appKey, secret).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String appKey, String secret) throws Exception {
        // The MD5 digest of appKey followed by secret is 16 bytes, which selects AES-128; both
        // directions derive the same key.
        byte[] key = MessageDigest.getInstance("MD5").digest((appKey + secret).getBytes("UTF-8"));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c;
    }
}
