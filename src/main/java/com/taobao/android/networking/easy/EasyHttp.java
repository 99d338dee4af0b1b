/*
 * Static entry points that pick the executable: GET or POST from a bare URL, or a caller-built
 * Request passed through unchanged.
 */
package com.taobao.android.networking.easy;

import com.taobao.android.networking.Request;

public final class EasyHttp {
    public static EasyExecutable get(String url) {
        return new EasyGet(url);
    }

    public static EasyExecutable post(String url) {
        return new EasyPost(url);
    }

    public static EasyExecutable request(Request request) {
        return new EasyRequest(request);
    }
}
