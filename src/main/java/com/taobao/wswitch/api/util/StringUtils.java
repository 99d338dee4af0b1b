package com.taobao.wswitch.api.util;

/**
 * String helpers of the switch config.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
