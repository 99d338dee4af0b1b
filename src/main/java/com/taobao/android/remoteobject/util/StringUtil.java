/*
 * Provides null-tolerant emptiness checks and a parser that splits a URL's query into decoded
 * key-value pairs, kept in the order they appear.
 */
package com.taobao.android.remoteobject.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String helpers of the remote-object layer.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** The query parameters of url, decoded, in order; empty when it has none. */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (isBlank(url)) {
            return params;
        }
        // Takes the text after the first '?' and drops any fragment; for example "a?x=1&y=%20#top"
        // leaves the query "x=1&y=%20".
        int q = url.indexOf('?');
        String query = q < 0 ? "" : url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first '=' splits a pair, so "k=a=b" maps k to "a=b", and a pair with no '='
            // gets an empty value.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // A repeated key keeps its first position in the LinkedHashMap, but its value is
                // replaced by the later one.
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A malformed escape such as "%zz" makes decode throw IllegalArgumentException; in
                // that case the raw, undecoded key and value are stored.
                params.put(key, value);
            }
        }
        return params;
    }
}
