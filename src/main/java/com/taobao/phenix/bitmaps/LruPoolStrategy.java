package com.taobao.phenix.bitmaps;

import android.graphics.Bitmap;

/**
 * How LruBitmapPool keeps its drawables: which ones a size request may reuse, and which one goes
 * first when the pool is too large.
 */
interface LruPoolStrategy {

    boolean put(RecyclingBitmapDrawable drawable);

    /**
     * With a drawable, takes exactly that one out if it is kept; else takes out one kept drawable
     * of that width, height and config, the most recently put first. null if there is none.
     */
    RecyclingBitmapDrawable get(int width, int height, Bitmap.Config config, RecyclingBitmapDrawable drawable);

    /** Takes out the least recently put drawable, or null if the pool is empty. */
    RecyclingBitmapDrawable removeLast();

    int getSize(Bitmap bitmap);

    String logBitmap(Bitmap bitmap);
}
