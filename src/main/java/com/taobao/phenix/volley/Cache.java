package com.taobao.phenix.volley;

import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.volley.requests.Request;

import java.io.InputStream;

/**
 * An interface for a cache of image data.
 */
public interface Cache {

    void initialize();

    /**
     * Retrieves an entry from the cache.
     *
     * @param request Request whose entry is looked up
     * @return An {@link CacheEntry}
     */
    public CacheEntry getEntry(Request request);

    /**
     * The dispatcher sorts the returned entry by its adapt level; a null or unavailable entry is
     * treated as a miss.
     */
    public CacheEntry getAdaptEntry(Request request);

    public CacheEntry getEntry(UrlImageInfo urlInfo);

    /**
     * The dispatcher calls this only after the entry has been parsed, and may still attach the
     * same entry object to the request afterwards.
     */
    public boolean releaseEntry(CacheEntry entry);

    public void remove(String key);

    public void clear();

    public boolean put(Request url, byte[] data);

    public boolean put(Request url, InputStream input) throws Exception;

    public boolean accessNativeCache();

    public boolean isReadOnlyNative(UrlImageInfo urlInfo);

    public Object hasCategorys(String bizCategory);
}
