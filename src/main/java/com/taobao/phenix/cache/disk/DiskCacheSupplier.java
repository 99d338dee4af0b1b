package com.taobao.phenix.cache.disk;

/**
 * Gives the disk cache for an eviction priority (17, 34, 51), or null if there is none.
 */
public interface DiskCacheSupplier {
    DiskCache get(int evictPriority);
}
