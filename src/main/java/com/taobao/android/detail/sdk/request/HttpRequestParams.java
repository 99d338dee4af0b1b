/*
 * Builds a request URL by using the given string as the encoded path and letting each subclass add
 * its own query parameters.
 */
package com.taobao.android.detail.sdk.request;

import android.net.Uri;

public abstract class HttpRequestParams {

    public abstract void addQueryParameter(Uri.Builder builder);

    public String getDataUrl(String url) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(url);
        addQueryParameter(builder);
        return builder.build().toString();
    }
}
