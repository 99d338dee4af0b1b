/*
 * Appends one URL-encoded key=value pair to a URL, choosing "?", "&" or no separator from how the
 * URL already ends. Inputs are trimmed: an empty or blank URL gives null, and an empty or blank
 * key or value returns the trimmed URL unchanged.
 */
package com.taobao.android.detail.sdk.utils;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlUtils {
    /**
     * 附加 query 功能.
     *
     * @param url   原始 url
     * @param key   参数 key
     * @param value 参数 value
     *
     * @return 追加后的 url
     */
    public static String appendQuery(String url, String key, String value) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Whenever the result is not null it is built from this trimmed URL, so surrounding
        // whitespace is dropped even when nothing is appended.
        String tempUrl = url.trim();

        if (TextUtils.isEmpty(tempUrl)) {
            return null;
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return tempUrl;
        }

        String tempKey = key.trim();
        String tempVal = value.trim();

        if (TextUtils.isEmpty(tempKey) || TextUtils.isEmpty(tempVal)) {
            return tempUrl;
        }

        StringBuilder stringBuilder = new StringBuilder(tempUrl);

        try {
            stringBuilder.append(getSplitStr(tempUrl));
            stringBuilder.append(URLEncoder.encode(tempKey, "UTF-8"));
            stringBuilder.append("=");
            stringBuilder.append(URLEncoder.encode(tempVal, "UTF-8"));
        } catch (Exception e) {
            // If encoding fails, the half-built builder is discarded and the URL comes back
            // without a partial pair.
            return tempUrl;
        }

        return stringBuilder.toString();
    }

    private static String getSplitStr(String url) {
        String result = "";
        // The URL is non-empty here because appendQuery checks it first. For example, "a?x=1"
        // gives "&", "a" gives "?", and "a?" or "a&" gives an empty separator.
        char lastChar = url.charAt(url.length() - 1);
        if ('?' != lastChar && '&' != lastChar) {
            if (url.indexOf("?") >= 0) {
                result = "&";
            } else {
                result = "?";
            }
        }

        return result;
    }

}
