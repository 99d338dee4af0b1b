package com.taobao.phenix.builder;

import com.taobao.phenix.cache.disk.DiskCacheSupplier;

/**
 * Holds the supplier of the disk caches of Phenix.
 */
public class DiskCacheBuilder {

    private DiskCacheSupplier mSupplier;

    public synchronized DiskCacheBuilder with(DiskCacheSupplier supplier) {
        mSupplier = supplier;
        return this;
    }

    public synchronized DiskCacheSupplier build() {
        return mSupplier;
    }

    public DiskCacheSupplier build_2() {
        return build();
    }
}
