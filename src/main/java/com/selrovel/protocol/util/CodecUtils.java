package com.selrovel.protocol.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The server public keys by SNI name, and hex text.
 */
public final class CodecUtils {
    public static Map<String, byte[]> pubkeys = new HashMap<String, byte[]>();

    private CodecUtils() {
    }

    /**
     * The public key kept for the SNI name, or null.
     */
    public static byte[] encode(String sni) {
        Map<String, byte[]> keys = pubkeys;
        return keys == null ? null : keys.get(sni);
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
