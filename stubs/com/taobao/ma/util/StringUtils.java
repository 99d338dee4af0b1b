// Stand-in for the code-scanning (Ma) SDK: string helper.
package com.taobao.ma.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
