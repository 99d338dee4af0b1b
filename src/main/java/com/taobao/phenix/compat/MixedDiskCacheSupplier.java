/*
 * Hands out one lazily created disk cache per supported eviction priority and returns the same
 * instance on later calls. Priority 51 maps to a NonCatalogDiskCache, while 34 and 17 map to
 * NewDiskCache blocks named imageBlock2 and imageBlock. Any other priority yields null.
 */
package com.taobao.phenix.compat;

import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.cache.disk.DiskCacheSupplier;

import java.io.File;

/**
 * 现存磁盘缓存的供应者
 */
public class MixedDiskCacheSupplier implements DiskCacheSupplier {
    private DiskCache mMediumDiskCache;
    private DiskCache mHighDiskCache;
    private DiskCache mExtremeDiskCache;

    @Override
    public DiskCache get(int evictPriority) {
        if (evictPriority == 51) {
            if (mExtremeDiskCache == null) {
                // Unlike the other two caches, this one is given a directory path, apiCache joined
                // to imageBlock3 by the platform separator, such as apiCache/imageBlock3.
                String cacheDir = NewDiskCache.PARENT_CACHE_DIR + File.separatorChar + "imageBlock3";
                mExtremeDiskCache = new NonCatalogDiskCache(cacheDir);
            }
            return mExtremeDiskCache;
        } else if (evictPriority == 34) {
            if (mHighDiskCache == null) {
                mHighDiskCache = new NewDiskCache("imageBlock2");
            }
            return mHighDiskCache;
        } else if (evictPriority == 17) {
            if (mMediumDiskCache == null) {
                mMediumDiskCache = new NewDiskCache("imageBlock");
            }
            return mMediumDiskCache;
        }
        return null;
    }
}
