/*
 * Holds a memory cache and a bitmap pool and keeps them linked whatever order they are set in.
 * with() gives a new cache the current pool, bitmapPool() gives the current cache the new pool,
 * and build() creates a PhenixMemCache with the current pool only when no cache was set.
 */
package com.taobao.phenix.builder;

import com.taobao.phenix.bitmaps.BitmapPool;
import com.taobao.phenix.intf.IImageMemCache;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.memcache.PhenixMemCache;

/**
 * Holds the memory cache of Phenix: the one given with with(), else a PhenixMemCache.
 */
public class MemCacheBuilder {

    private IImageMemCache mMemCache;
    private BitmapPool mBitmapPool;

    /**
     * Passing null clears the cache, so the next build() creates the default one.
     */
    public synchronized MemCacheBuilder with(IImageMemCache memCache) {
        mMemCache = memCache;
        if (memCache != null) {
            memCache.setBitmapPool(mBitmapPool);
        }
        return this;
    }

    public synchronized MemCacheBuilder bitmapPool(BitmapPool pool) {
        mBitmapPool = pool;
        if (mMemCache != null) {
            mMemCache.setBitmapPool(pool);
        }
        return this;
    }

    public BitmapPool getBitmapPool() {
        return mBitmapPool;
    }

    public synchronized IImageMemCache build() {
        if (mMemCache == null) {
            mMemCache = new PhenixMemCache(Phenix.instance().applicationContext(), 0);
            mMemCache.setBitmapPool(mBitmapPool);
        }
        return mMemCache;
    }

    /**
     * Gives the same result as build().
     */
    public IImageMemCache build_2() {
        return build();
    }
}
