package com.taobao.phenix.volley;

import java.util.Collections;
import java.util.Map;

/**
 * The encoded bytes of an image, from the network or from a disk cache entry.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    /** The disk cache entry the bytes came from, or null. */
    public final CacheEntry cacheEntry;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.cacheEntry = null;
    }

    public NetworkResponse(byte[] data) {
        this(200, data, Collections.<String, String>emptyMap(), false);
    }

    public NetworkResponse(CacheEntry entry) {
        this.statusCode = 200;
        this.data = entry == null ? null : entry.data;
        this.headers = Collections.emptyMap();
        this.notModified = true;
        this.cacheEntry = entry;
    }
}
