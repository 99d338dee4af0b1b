/*
 * Holds two standalone helpers. One finds the n-th occurrence of a substring. The other builds a
 * request signature from sorted parameters and a secret, hashed with MD5 into upper-case hex.
 */
package android.taobao.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * String and signing helpers of the SDK.
 */
public class TaoSdkHelper {

    /** Where subStr occurs for the num-th time in srcStr (1 is the first), or -1. */
    public static int getStringOnNum(String srcStr, String subStr, int num) {
        if (srcStr == null || subStr == null || subStr.length() == 0 || num <= 0) {
            return -1;
        }
        int pos = -1;
        for (int i = 0; i < num; i++) {
            // Each search starts one past the last hit, so overlapping hits count: ("aaa", "aa",
            // 2) finds 0 and then 1, and returns 1.
            pos = srcStr.indexOf(subStr, pos + 1);
            if (pos < 0) {
                return -1;
            }
        }
        return pos;
    }

    /** Upper-case MD5 hex of secret + key1value1key2value2... + secret, keys in order. */
    public static String sign(TreeMap<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder(secret == null ? "" : secret);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or value are skipped. TreeMap iterates keys in ascending
                // order, so {b=2, a=1} with secret s hashes "sa1b2s".
                if (e.getKey() != null && e.getValue() != null) {
                    sb.append(e.getKey()).append(e.getValue());
                }
            }
        }
        sb.append(secret == null ? "" : secret);
        return md5(sb.toString()).toUpperCase();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two lowercase hex digits (a byte of -1 becomes ff),
                // giving 32 characters, which sign then upper-cases.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure in hashing or encoding returns null instead of throwing.
            return null;
        }
    }
}
