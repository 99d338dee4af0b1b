// Stand-in for the Nav router library: builds an http URL from host, path and query parameters.
package com.taobao.android.nav;

import android.net.Uri;

public class NavUri {
    private final Uri.Builder mBuilder = new Uri.Builder();

    private NavUri() {
    }

    public static NavUri host(String host) {
        NavUri navUri = new NavUri();
        navUri.mBuilder.scheme("http").authority(host);
        return navUri;
    }

    public static NavUri scheme(String scheme) {
        NavUri navUri = new NavUri();
        navUri.mBuilder.scheme(scheme);
        return navUri;
    }

    public NavUri path(String path) {
        mBuilder.path(path.startsWith("/") ? path : "/" + path);
        return this;
    }

    public NavUri param(String key, String value) {
        mBuilder.appendQueryParameter(key, value == null ? "" : value);
        return this;
    }

    public NavUri param(String key, long value) {
        return param(key, String.valueOf(value));
    }

    public Uri build() {
        return mBuilder.build();
    }

    @Override
    public String toString() {
        return build().toString();
    }
}
