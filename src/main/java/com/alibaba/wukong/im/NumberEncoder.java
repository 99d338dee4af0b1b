package com.alibaba.wukong.im;

/**
 * Writes a non-negative number in base 62 (0-9, a-z, A-Z), e.g. for short unique ids.
 */
public final class NumberEncoder {
    private static final char[] DIGITS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private NumberEncoder() {
    }

    public static String encode(long value) {
        if (value == 0) {
            return "0";
        }
        long v = Math.abs(value);
        StringBuilder sb = new StringBuilder();
        while (v > 0) {
            sb.append(DIGITS[(int) (v % 62)]);
            v /= 62;
        }
        return sb.reverse().toString();
    }
}
