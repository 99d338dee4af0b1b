package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.taobao.phenix.common.UnitedLog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The release state holds bit flags: RELEASE_FROM_USER once the user has released this drawable,
 * RELEASE_FROM_CACHE once the memory cache has released it. When both are set, the reference count
 * of the bitmap is counted down, and at zero the bitmap is handed to the recycle listener.
 */
public class RecyclableBitmapDrawable extends ChainBitmapDrawable {
    public static final int RELEASE_FROM_USER = 1;
    public static final int RELEASE_FROM_CACHE = 2;
    public static final int RELEASED = RELEASE_FROM_USER | RELEASE_FROM_CACHE; // 3
    /**
     * Counts drawables per bitmap across all instances. Weak keys let an entry disappear once its
     * bitmap is otherwise unreachable.
     */
    private static final Map<Bitmap, Integer> sBitmapRefCountMap = new WeakHashMap<>(200);
    private int mReleaseState = 0;
    /** Set once release() has counted this drawable down; a reset counts it back up. */
    private boolean mCountedDown;
    private DrawableRecycleListener mDrawableRecycleListener;

    public RecyclableBitmapDrawable(String cacheKey, Resources res, Bitmap bitmap) {
        super(cacheKey, res, bitmap);
        if (bitmap != null) {
            // A bitmap seen for the first time starts at 1, and each further drawable wrapping it
            // adds 1. For example, two drawables over one bitmap give 2.
            Integer nowCount;
            synchronized (sBitmapRefCountMap) {
                nowCount = sBitmapRefCountMap.get(bitmap);
                nowCount = nowCount != null ? nowCount + 1 : 1;
                sBitmapRefCountMap.put(bitmap, nowCount);
            }
            UnitedLog.d("CacheAndPool", "new %s, bitmap=%s, ref count=%d", this, bitmap, nowCount);
        }
    }

    public void setDrawableRecycleListener(DrawableRecycleListener drawableRecycleListener) {
        mDrawableRecycleListener = drawableRecycleListener;
    }
    /**
     * Synchronized on this instance, like releaseFromCache, so flag updates and the check in
     * release() do not interleave.
     */
    public synchronized void releaseFromUser() {
        mReleaseState |= RELEASE_FROM_USER;
        UnitedLog.d("CacheAndPool", "release from user, state=%d, drawable=%s", mReleaseState, this);
        release();
    }

    public synchronized void releaseFromCache(boolean nowReleased) {
        boolean beforeReleased = (mReleaseState & RELEASE_FROM_CACHE) > 0;
        // Only a change of the cache flag alters state. Returning to the cache clears the user
        // flag too, so both releases must happen again.
        if (beforeReleased != nowReleased) {
            if (nowReleased) {
                mReleaseState |= RELEASE_FROM_CACHE;
            } else {
                // reset
                mReleaseState = 0;
                Bitmap bmp = getBitmap();
                if (mCountedDown && bmp != null) {
                    mCountedDown = false;
                    synchronized (sBitmapRefCountMap) {
                        Integer nowCount = sBitmapRefCountMap.get(bmp);
                        sBitmapRefCountMap.put(bmp, nowCount != null ? nowCount + 1 : 1);
                    }
                }
                UnitedLog.d("CacheAndPool", "reset drawable state, state=%d, drawable=%s", mReleaseState, this);
            }
        }
        UnitedLog.d("CacheAndPool", "release from cache, result=%B, state=%d, drawable=%s", nowReleased, mReleaseState, this);
        release();
    }

    private void release() {
        // Acts only once both user and cache have released; one release alone leaves the count
        // untouched, and a repeated release does not count down again.
        if (mReleaseState == RELEASED && !mCountedDown) {
            Bitmap bmp = getBitmap();
            if (bmp != null) {
                synchronized (sBitmapRefCountMap) {
                    Integer nowCount = sBitmapRefCountMap.get(bmp);
                    if (nowCount != null) {
                        mCountedDown = true;
                        nowCount--;
                        UnitedLog.d("CacheAndPool", " count down the references, ref count=%d, bitmap=%s, drawable=%s", nowCount, bmp, this);
                        // Only a count reaching zero removes the entry and notifies the listener. An
                        // already recycled bitmap or a missing listener skips the notice.
                        if (nowCount == 0) {
                            sBitmapRefCountMap.remove(bmp);
                            if (!bmp.isRecycled() && mDrawableRecycleListener != null) {
                                UnitedLog.d("CacheAndPool", "recycle this bitmap=%s, drawable=%s", bmp, this);
                                mDrawableRecycleListener.recycle(this);
                            }
                        } else {
                            sBitmapRefCountMap.put(bmp, nowCount);
                        }
                    }
                }
            }
        }
    }

    public interface DrawableRecycleListener {
        /**
         * This is to notice the user to release the bitmap which belongs to this drawable
         *
         * @param drawable which holds the bitmap
         */
        void recycle(RecyclableBitmapDrawable drawable);
    }
}
