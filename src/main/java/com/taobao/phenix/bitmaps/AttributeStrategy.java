/*
 * Pools drawables by a key made from their bitmap's width, height and config. mByKey keeps one
 * bucket per key, and mOrder keeps every pooled drawable with the most recently put at its head.
 * put adds a drawable to both, and every take-out goes through remove(), which drops it from both
 * so they stay in step. get by size takes the newest drawable in the matching bucket, while
 * removeLast takes the tail of mOrder, which is the least recently put drawable overall.
 */
package com.taobao.phenix.bitmaps;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps pooled drawables by their bitmap's exact width, height and config; a request reuses only
 * an exact match.
 */
class AttributeStrategy implements LruPoolStrategy {

    /**
     * Buckets stay in the map once they are empty; get treats an empty bucket the same as a
     * missing one.
     */
    private final Map<String, List<RecyclingBitmapDrawable>> mByKey = new HashMap<>();
    private final LinkedList<RecyclingBitmapDrawable> mOrder = new LinkedList<>();

    private static String key(int width, int height, Bitmap.Config config) {
        // For example, a 100×200 ARGB_8888 bitmap gives "100x200:ARGB_8888".
        return width + "x" + height + ":" + config;
    }

    private static String key(Bitmap bitmap) {
        return key(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    @Override
    public boolean put(RecyclingBitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        // Each drawable may be held at most once. This check is a linear scan of mOrder.
        if (bitmap == null || mOrder.contains(drawable)) {
            return false;
        }
        String key = key(bitmap);
        List<RecyclingBitmapDrawable> list = mByKey.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mByKey.put(key, list);
        }
        list.add(drawable);
        mOrder.addFirst(drawable);
        return true;
    }

    @Override
    public RecyclingBitmapDrawable get(int width, int height, Bitmap.Config config, RecyclingBitmapDrawable drawable) {
        if (drawable != null) {
            return mOrder.contains(drawable) ? remove(drawable) : null;
        }
        List<RecyclingBitmapDrawable> list = mByKey.get(key(width, height, config));
        // The bucket's last element is the one added most recently for that key.
        return list == null || list.isEmpty() ? null : remove(list.get(list.size() - 1));
    }

    @Override
    public RecyclingBitmapDrawable removeLast() {
        return mOrder.isEmpty() ? null : remove(mOrder.getLast());
    }

    private RecyclingBitmapDrawable remove(RecyclingBitmapDrawable drawable) {
        mOrder.remove(drawable);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null) {
            List<RecyclingBitmapDrawable> list = mByKey.get(key(bitmap));
            if (list != null) {
                list.remove(drawable);
            }
        }
        return drawable;
    }

    @Override
    public int getSize(Bitmap bitmap) {
        // For a 100×200 ARGB_8888 bitmap with 400 row bytes, this gives 80,000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public String logBitmap(Bitmap bitmap) {
        return "[" + key(bitmap) + "]";
    }

    @Override
    public String toString() {
        return "AttributeStrategy(" + mOrder.size() + " kept)";
    }
}
