/*
 * Derives a cipher string from the device: it joins the model, CPU ABI, board, hardware and device
 * fields with "/", takes the MD5 digest of the bytes, and returns it as lowercase hex. The same
 * device yields the same string on every call.
 */
package com.alibaba.bee;

import android.annotation.TargetApi;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultCipherGenerator implements CipherGenerator {

    @Override
    public String generate() {
        return computeCipher();
    }

    private static String computeCipher() {
        String input = deviceInfo();
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on that charset
            // for non-ASCII device fields.
            md.update(input.getBytes());
            result = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // ignored, an empty string is returned
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static String deviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MODEL).append("/").append(Build.CPU_ABI) //$NON-NLS-1$
                .append("/").append(Build.BOARD).append("/") //$NON-NLS-1$ //$NON-NLS-2$
                .append(Build.HARDWARE).append("/").append(Build.DEVICE); //$NON-NLS-1$
        return sb.toString();
    }

    private static String toHex(byte[] bytes) {
        if ((bytes == null) || (bytes.length <= 0)) {
            return ""; //$NON-NLS-1$
        }
        StringBuilder hex = new StringBuilder(
                2 * bytes.length);
        for (byte b : bytes) {
            // Masking makes the byte unsigned, and values below 16 get a leading zero, so byte
            // 0x0A becomes "0a" and each byte gives two characters.
            int i = b & 0xFF;
            if (i < 16) {
                hex.append("0"); //$NON-NLS-1$
            }
            hex.append(Integer.toHexString(i));
        }
        return hex.toString();
    }

}
