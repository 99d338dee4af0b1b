package com.taobao.phenix.bitmaps;

import android.graphics.Bitmap;

/**
 * A pool of bitmaps that drawables give back when they are recycled, so that later decodes can
 * reuse their memory.
 */
public interface BitmapPool {

    int getMaxSize();

    void setSizeMultiplier(float sizeMultiplier);

    boolean put(RecyclingBitmapDrawable bitmapDrawable);

    void asyncPut(RecyclingBitmapDrawable bitmapDrawable);

    void stopAsyncPutDispatcher();

    RecyclingBitmapDrawable get(String key);

    Bitmap get(int width, int height, Bitmap.Config config);

    RecyclingBitmapDrawable getDirty(int width, int height, Bitmap.Config config, RecyclingBitmapDrawable bitmapDrawable);

    RecyclingBitmapDrawable getDrawable(int width, int height, Bitmap.Config config);

    void clearMemory();

    void trimMemory(int level);
}
