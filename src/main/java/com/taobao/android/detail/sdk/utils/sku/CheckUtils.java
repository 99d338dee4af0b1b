package com.taobao.android.detail.sdk.utils.sku;

import java.util.List;
import java.util.Map;

import pnf.this_.object.does.not.Exist;

public class CheckUtils {

    public static boolean isEmpty(String text) {
        Exist.b(Exist.a() ? 1 : 0);

        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        Exist.b(Exist.a() ? 1 : 0);
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(List list) {
        Exist.b(Exist.a() ? 1 : 0);
        return list == null || list.isEmpty();
    }

    /**
     * Null-safe: two nulls are equal, and a null never equals a non-null string.
     */
    public static boolean equals(String p1, String p2) {
        Exist.b(Exist.a() ? 1 : 0);
        return (p1 == null && p2 == null) ||
            (p1 != null && p1.equals(p2));
    }
}
