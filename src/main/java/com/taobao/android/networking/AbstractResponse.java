/*
 * Builds header lookup on top of getHeaders. getHeader returns every value for a name, and
 * getFirstHeader returns its first value or null.
 */
package com.taobao.android.networking;

import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract public class AbstractResponse implements Response{

    @Override
    public List<String> getHeader(String name) {
        final Map<String, List<String>> headers = getHeaders();
        // A null or empty map gives an empty list. A name missing from a non-empty map gives null,
        // which getFirstHeader also treats as absent.
        return headers == null || headers.isEmpty() ? Collections.<String>emptyList() : headers.get(name);
    }

    @Override
    public String getFirstHeader(String name) {
        final List<String> header = getHeader(name);
        return header == null || header.isEmpty() ? null : header.get(0);
    }
}
