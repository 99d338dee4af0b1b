/*
 * Returns a fixed channel identifier string for the app on every call.
 */
package com.taobao.taolive.utils;

public class AppUtil {
    /**
     * app ttid
     * 可以改成你们自己的渠道。
     */
    public static String getTTID() {
        return "";
    }

}
