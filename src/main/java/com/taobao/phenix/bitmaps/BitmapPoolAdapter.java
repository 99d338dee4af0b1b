/*
 * No-op BitmapPool: queries return 0, false or null and every other call does nothing, so it can
 * stand wherever a BitmapPool is expected while keeping no bitmaps.
 */
package com.taobao.phenix.bitmaps;

import android.graphics.Bitmap;

/**
 * @see BitmapPool
 */
public class BitmapPoolAdapter implements BitmapPool {

    @Override
    public int getMaxSize() {
        return 0;
    }

    @Override
    public void setSizeMultiplier(float sizeMultiplier) {
        // Do nothing.
    }

    @Override
    public boolean put(RecyclingBitmapDrawable bitmap) {
        // Returning false reports that the drawable was not pooled; nothing is stored.
        return false;
    }

    @Override
    public void asyncPut(RecyclingBitmapDrawable bitmap) {
        // Do nothing.
    }

    @Override
    public void stopAsyncPutDispatcher() {

    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return null;
    }

    @Override
    public RecyclingBitmapDrawable getDirty(int width, int height, Bitmap.Config config,RecyclingBitmapDrawable bitmapDrawable) {
        return null;
    }

    @Override
    public RecyclingBitmapDrawable getDrawable(int width, int height, Bitmap.Config config) {
        return null;
    }

    @Override
    public void clearMemory() {
        // Do nothing.
    }

    @Override
    public void trimMemory(int level) {
        // Do nothing.
    }

	/**
	 * Keyed lookups always miss, since nothing is ever stored.
	 */
	@Override
	public RecyclingBitmapDrawable get(String url) {
		return null;
	}
}
