/*
 * Reads single response headers, returning null when a header is absent, and decides whether a
 * server accepts byte ranges.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class HttpHeaderUtils {

    public static String getHeaderValue(HttpResponse response, String headerName) {
        Header h = response.getFirstHeader(headerName);
        if (h == null) {
            return null;
        } else {
            return h.getValue();
        }
    }

    public static boolean supportsRange(HttpResponse response) {
        String rangeHeader = getHeaderValue(response, "Accept-Ranges");
        // Either header suffices: "Accept-Ranges" must equal "bytes" exactly, otherwise any
        // Content-Range starting with "bytes", such as "bytes 0-99/200", counts.
        if (TextUtils.equals(rangeHeader, "bytes")) {
            return true;
        } else {
            String crange = getHeaderValue(response, "Content-Range");
            return crange != null && crange.startsWith("bytes");
        }
    }

}
