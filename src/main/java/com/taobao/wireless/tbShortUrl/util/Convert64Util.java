/*
 * Converts longs to and from base-62 text whose digits run 0-9, a-z, A-Z. Encode emits digits
 * least significant first and then reverses them, and decode folds them back from left to right.
 */
package com.taobao.wireless.tbShortUrl.util;

/**
 * Numbers in the short form of the short links: base 62 over 0-9, a-z, A-Z.
 */
public final class Convert64Util {

    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private Convert64Util() {
    }

    public static String encode(Long value) {
        long v = value == null ? 0 : value;
        if (v <= 0) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        while (v > 0) {
            // The remainder picks the digit. For example, 125 gives 125 % 62 = 1 ('1'), then 2
            // ('2'), reversed to "21". Null and non-positive input have already returned "0".
            sb.append(DIGITS.charAt((int) (v % DIGITS.length())));
            v /= DIGITS.length();
        }
        return sb.reverse().toString();
    }

    public static long decode(String text) {
        long v = 0;
        for (int i = 0; i < text.length(); i++) {
            // indexOf gives -1 for any character outside the alphabet. Empty text skips the loop
            // and decodes to 0.
            int d = DIGITS.indexOf(text.charAt(i));
            if (d < 0) {
                throw new NumberFormatException("not a short-link number: " + text);
            }
            v = v * DIGITS.length() + d;
        }
        return v;
    }
}
