/*
 * Null-tolerant checks: each isEmpty overload treats null like an empty string, map or list, and
 * equals counts two nulls as equal but never a null and a non-null.
 */
package com.taobao.android.detail.sdk.utils.sku;

import java.util.List;
import java.util.Map;

public class CheckUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean equals(String p1, String p2) {
        return (p1 == null && p2 == null) ||
            (p1 != null && p1.equals(p2));
    }
}
