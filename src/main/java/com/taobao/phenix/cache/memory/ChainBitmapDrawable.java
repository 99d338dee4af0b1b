/*
 * Wraps a BitmapDrawable with the cache id it was stored under and three separate flags that
 * callers set to record whether the image came from memory, disk or a secondary source. The flags
 * start false and are plain fields with no synchronization.
 */
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ChainBitmapDrawable extends BitmapDrawable {
    private final String mCacheId;
    private boolean mFromMemory;
    private boolean mFromDisk;
    private boolean mFromSecondary;

    /**
     * Calls the no-argument superclass constructor, so this drawable starts with no bitmap.
     */
    public ChainBitmapDrawable(String cacheId) {
        mCacheId = cacheId;
    }

    public ChainBitmapDrawable(String cacheId, Resources res, Bitmap bitmap) {
        super(res, bitmap);
        mCacheId = cacheId;
    }

    public String getCacheId() {
        return mCacheId;
    }

    public boolean isFromMemory() {
        return mFromMemory;
    }

    public void fromMemory(boolean fromMemory) {
        mFromMemory = fromMemory;
    }

    public void fromDisk(boolean fromDisk) {
        mFromDisk = fromDisk;
    }

    public boolean isFromDisk() {
        return mFromDisk;
    }

    public boolean isFromSecondary() {
        return mFromSecondary;
    }

    public void fromSecondary(boolean fromSecondary) {
        mFromSecondary = fromSecondary;
    }

    @Override
    public String toString() {
        // Gives the hash code in hex and the cache id, e.g. hash 0x1a2b and id k1 give
        // ChainBitmapDrawable(1a2b, key@k1).
        return "ChainBitmapDrawable(" + Integer.toHexString(hashCode()) + ", key@" + mCacheId + ")";
    }
}
