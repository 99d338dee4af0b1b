/*
 * Lenient parsing: null or unparseable text yields 0 instead of an exception, e.g. "12a" or " 12"
 * (parse does not trim) both give 0.
 */
package com.taobao.taorecorder.util;

public class StringUtil {

    public static int parserInt(String intString) {
        int result = 0;
        if (intString == null) {
            return result;
        }
        try {
            result = Integer.parseInt(intString);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    public static long parserLong(String longString) {
        long result = 0;
        if (longString == null) {
            return result;
        }
        try {
            result = Long.parseLong(longString);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public static boolean isEmpty(String string) {
        // Only null and "" count as empty, so " " is not empty.
        return (string == null || "".equals(string));
    }

}
