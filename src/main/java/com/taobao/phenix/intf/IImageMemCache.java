package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.bitmaps.BitmapPool;

/**
 * The memory cache of decoded images, keyed by URL.
 */
public interface IImageMemCache {

    interface IGotDrawable {
        /** drawable is null on a miss. */
        void gotDrawable(BitmapDrawable drawable);
    }

    void get(String url, IGotDrawable callback);

    void set(String url, BitmapDrawable drawable);

    String report();

    void trimMemory(int level);

    void clear(String url);

    /** Drops every image. */
    void clear();

    void setBitmapPool(BitmapPool pool);
}
