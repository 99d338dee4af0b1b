/*
 * Wraps an android.net.Uri builder, so query parameters can be chained onto a parsed link and read
 * back as one string.
 */
package com.taobao.wireless.lang;

import android.net.Uri;

/**
 * 在链接上追加查询参数
 */
public class UrlBuilder {

    private final Uri.Builder mBuilder;

    public UrlBuilder(String url) {
        mBuilder = Uri.parse(url).buildUpon();
    }

    /**
     * Returns this for chaining; Uri.Builder encodes the key and value.
     */
    public UrlBuilder appendQuery(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
        return this;
    }

    @Override
    public String toString() {
        return mBuilder.build().toString();
    }
}
