package com.taobao.phenix.builder;

import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.cache.disk.DiskCacheSupplier;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the supplier of the disk caches of Phenix. The caches that it hands out get their size
 * before they are used: 40 MB for priority 17, 20 MB for 34, 10 MB for the others.
 */
public class DiskCacheBuilder {

    private static final int MB = 1 << 20;
    private DiskCacheSupplier mSupplier;
    private DiskCacheSupplier mSizedSupplier;

    static int defaultMaxSize(int priority) {
        return priority == 17 ? 40 * MB : priority == 34 ? 20 * MB : 10 * MB;
    }

    public synchronized DiskCacheBuilder with(DiskCacheSupplier supplier) {
        mSupplier = supplier;
        mSizedSupplier = null;
        return this;
    }

    public synchronized DiskCacheSupplier build() {
        if (mSupplier == null) {
            return null;
        }
        if (mSizedSupplier == null) {
            final DiskCacheSupplier supplier = mSupplier;
            mSizedSupplier = new DiskCacheSupplier() {
                private final Set<DiskCache> mSized = new HashSet<>();

                @Override
                public synchronized DiskCache get(int evictPriority) {
                    DiskCache cache = supplier.get(evictPriority);
                    if (cache != null && mSized.add(cache)) {
                        cache.maxSize(defaultMaxSize(evictPriority));
                    }
                    return cache;
                }
            };
        }
        return mSizedSupplier;
    }

    public DiskCacheSupplier build_2() {
        return build();
    }
}
