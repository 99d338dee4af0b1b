package com.taobao.tao.imagepool;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.taobao.tao.imagepool.utility.TBDrawable;

/**
 * One image of the pool: its URL, how it is decoded and cached, the bitmap once loaded, and how
 * many drawables of it are handed out.
 */
public class ImageHandler {

    private final String mUrl;
    private final int mCachePolicy;
    private final BitmapCreator mCreator;
    private volatile Bitmap mBitmap;
    private String mViewTag;
    private int mRefCount;

    ImageHandler(String url, int cachePolicy, BitmapCreator creator) {
        mUrl = url;
        mCachePolicy = cachePolicy;
        mCreator = creator;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getCachePolicy() {
        return mCachePolicy;
    }

    BitmapCreator getCreator() {
        return mCreator;
    }

    public String getViewTag() {
        return mViewTag;
    }

    public void setViewTag(String viewTag) {
        mViewTag = viewTag;
    }

    public boolean isLoaded() {
        Bitmap bitmap = mBitmap;
        return bitmap != null && !bitmap.isRecycled();
    }

    Bitmap getBitmap() {
        return mBitmap;
    }

    void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    synchronized void retain() {
        mRefCount++;
    }

    synchronized void release() {
        if (mRefCount > 0) {
            mRefCount--;
        }
    }

    public synchronized int getRefCount() {
        return mRefCount;
    }

    /** A drawable of the loaded image, or null if it isn't loaded. */
    public Drawable getDrawable() {
        return getDrawable(null);
    }

    /** A drawable of the loaded image as the convertor changes it, or null if it isn't loaded. */
    public Drawable getDrawable(BitmapConvertor convertor) {
        Bitmap bitmap = mBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (convertor != null) {
            Bitmap converted = convertor.convert(bitmap);
            if (converted != null) {
                bitmap = converted;
            }
        }
        return new TBDrawable(ImagePool.instance().getResources(), bitmap, this);
    }
}
