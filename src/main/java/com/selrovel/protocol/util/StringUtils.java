/*
 * String checks that treat null like the empty string, and joining an iterator's items with a
 * separator.
 */
package com.selrovel.protocol.util;

import java.util.Iterator;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Joins the items with the separator, e.g. "a b" for [a, b] and ' '.
     */
    public static String join(Iterator<?> items, char separator) {
        StringBuilder sb = new StringBuilder();
        while (items.hasNext()) {
            // Adds the separator only once something has been written, so an empty first item
            // drops the separator before the next one: ["", "b"] gives "b".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            // A null item is written as "null".
            sb.append(items.next());
        }
        return sb.toString();
    }
}
