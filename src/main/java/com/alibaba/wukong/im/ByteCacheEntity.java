/*
 * Holds a cache entry's data stream, description bytes, length and completeness flag, all set at
 * construction and returned unchanged by the getters. The array constructor wraps the bytes in a
 * stream and marks the entry complete with the array's length. The stream constructor takes the
 * caller's stream, length and flag as given.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.cache.CacheEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteCacheEntity implements CacheEntity {

    private InputStream cacheData;

    private byte[] cacheDescription;

    private long dataLength;

    private boolean integrity;

    public ByteCacheEntity(byte[] cacheData, byte[] description) {
        // Mark is switched off on this array stream, so markSupported reports false and a call to
        // mark has no effect.
        this.cacheData = new ByteArrayInputStream(cacheData) {
            @Override
            public boolean markSupported() {
                return false;
            }

            @Override
            public synchronized void mark(int readlimit) {
            }
        };
        this.cacheDescription = description;
        this.integrity = true;
        this.dataLength = cacheData.length;
    }

    public ByteCacheEntity(InputStream inputStream, byte[] description, long length,
            boolean integrity) {
        this.cacheData = inputStream;
        this.cacheDescription = description;
        this.dataLength = length;
        this.integrity = integrity;
    }

    @Override
    public InputStream getCacheData() {
        return cacheData;
    }

    @Override
    public byte[] getCacheDescription() {
        return cacheDescription;
    }

    @Override
    public boolean isIntegrity() {
        return integrity;
    }

    @Override
    public long length() {
        return dataLength;
    }

}
