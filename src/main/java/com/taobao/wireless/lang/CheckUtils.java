/*
 * Trims first, so whitespace-only text counts as empty, like null.
 */
package com.taobao.wireless.lang;

/**
 * 空值检查
 */
public class CheckUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
