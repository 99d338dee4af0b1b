/*
 * Turns each byte into two lower-case hex digits, high nibble first, and reads such text back into
 * bytes; AesUtil uses both directions for its cipher text.
 */
package com.taobao.infsword.util;

/**
 * Bytes to lower-case hex and back.
 */
public final class HexUtil {

    private HexUtil() {
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf after the shift drops the sign bits, so byte -1 gives "ff" and byte
            // 10 gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] fromHexString(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // An odd last digit is ignored, because out has hex.length() / 2 bytes; a pair that
            // isn't hex throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
