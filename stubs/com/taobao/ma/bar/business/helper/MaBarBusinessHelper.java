// Stand-in for the code-scanning (Ma) SDK: builds a landing page URL with its query parameters.
package com.taobao.ma.bar.business.helper;

import android.net.Uri;

import java.util.Map;

public class MaBarBusinessHelper {
    public static String buildUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        synchronized (params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
