/*
 * Normalizes browser URLs; anything that is not scheme-relative, including null, is returned
 * unchanged.
 */
package com.taobao.browser.utils;

import android.text.TextUtils;

/**
 * 浏览器链接处理
 */
public class BrowserCommonUtil {

    /**
     * 补全没有协议的链接："//host/path" 变为 "http://host/path"
     */
    public static String dealScheme(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }
}
