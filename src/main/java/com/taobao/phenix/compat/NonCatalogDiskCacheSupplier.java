/*
 * Supplies a single lazily created NonCatalogDiskCache, built without a directory argument, for
 * eviction priority 17, and returns null for every other priority.
 */
package com.taobao.phenix.compat;

import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.cache.disk.DiskCacheSupplier;

/**
 * 非catalog磁盘缓存提供者类
 */
public class NonCatalogDiskCacheSupplier implements DiskCacheSupplier {
    private DiskCache mNormalDiskCache;

    @Override
    public DiskCache get(int evictPriority) {
        if (evictPriority == 17) {
            if (mNormalDiskCache == null) {
                mNormalDiskCache = new NonCatalogDiskCache();
            }
            return mNormalDiskCache;
        }
        return null;
    }
}
