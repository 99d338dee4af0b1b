/*
 * A keyed cache that stores a description blob with each entry. Small data is written from arrays,
 * large data is streamed in through wirteHuge or appendHuge, and entries are read back as
 * CacheEntity. The directory and size factors are set through setters.
 */
package com.alibaba.doraemon.cache;

import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import java.io.InputStream;

public interface Cache {
    void setCacheDir(String cacheDir);

    void setSdcardFactor(float cacheFactor);

    void setAppCacheFactor(float appCacheFactor);

    CacheEntity read(String cacheKey);

    boolean write(String cacheKey, byte[] cacheData, byte[] cacheDescription);

    boolean wirteHuge(String cacheKey, InputStream cacheData, byte[] cacheDescription);

    boolean appendHuge(String cacheKey, InputStream cacheData, byte[] cacheDescription);

    boolean remove(String cacheKey);

    long getCacheSize();

    boolean clear();

    void close();

    boolean has(String cacheKey);
}
