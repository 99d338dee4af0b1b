/*
 * A cache key whose identity is the key string with the catalog appended; that string drives
 * equality and hashing and is returned by toString.
 */
package com.taobao.phenix.compat;

import com.taobao.fresco.disk.cache.CacheKey;

/**
 * 简单的CacheKey实现
 */
public class SimpleCacheKey implements CacheKey {
    private final String mKey;

    public SimpleCacheKey(String key, int catalog) {
        // Plain concatenation means "a1" with catalog 2 and "a" with catalog 12 both become "a12"
        // and compare equal.
        mKey = key + catalog;
    }

    @Override
    public String toString() {
        return mKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof SimpleCacheKey)) {
            return false;
        }

        SimpleCacheKey otherKey = (SimpleCacheKey) o;

        return mKey.equals(otherKey.mKey);
    }

    @Override
    public int hashCode() {
        return mKey.hashCode();
    }
}
