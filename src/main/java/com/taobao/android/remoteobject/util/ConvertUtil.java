/*
 * Converts strings and arbitrary objects to int, long, boolean or non-null String, returning a
 * fallback instead of throwing when input can't be parsed.
 */
package com.taobao.android.remoteobject.util;

/**
 * Convert Utilities.
 */
public class ConvertUtil {
    /**
     * Returns defaultValue when the text is null, blank, non-numeric or outside the int range,
     * since each of these makes Integer.valueOf throw NumberFormatException.
     */
    public static int safeConvertInt(String value, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.valueOf(value).intValue();
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Same fallback rule as safeConvertInt but over the long range, so "3000000000" parses here
     * even though it would fall back in the int version.
     */
    public static long safeConvertLong(String value, long defaultValue) {
        long result = defaultValue;
        try {
            result = Long.valueOf(value).longValue();
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Null and blank strings give false; a string is false when its first character, ignoring
     * case, is f, n or 0 ("No" or "0" give false, "yes" or "1" give true); any non-Boolean,
     * non-String object counts as true.
     */
    public static boolean safeConvertBoolean(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj instanceof Boolean) {
                result = (Boolean) obj;
            } else if (obj instanceof String) {
                String str = ((String) obj);
                if (!StringUtil.isBlank(str)) {
                    char c = Character.toLowerCase(str.charAt(0));
                    result = !(c == 'f' || c == 'n' || c == '0');
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    public static String safeConvertString(String value) {
        return value == null ? "" : value;
    }
}
