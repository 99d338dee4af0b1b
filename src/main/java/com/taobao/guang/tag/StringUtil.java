package com.taobao.guang.tag;

/**
 * Text checks of the tag editor.
 */
public class StringUtil {

    /** True for null or empty text. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
