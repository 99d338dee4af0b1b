package com.taobao.wireless.security.adapter.common;

/*
 * Stand-in for the security guard SDK's argument check.
 */
public class StringValidator {

    public static boolean isAnyEmpty(String... values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (value == null || value.length() == 0) {
                return true;
            }
        }
        return false;
    }
}
