package com.taobao.infsword.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of text with a key of any length (its MD5 is the 128-bit key), as hex.
 */
public final class AesUtil {

    private AesUtil() {
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"));
        return c;
    }

    /** The encrypted text as hex; null when it can't be encrypted. */
    public static String encrypt(String data, String key) {
        try {
            return HexUtil.toHexString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /** The text that encrypt gave hex for; null when it can't be decrypted. */
    public static String decrypt(String hex, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(HexUtil.fromHexString(hex)), "UTF-8");
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
