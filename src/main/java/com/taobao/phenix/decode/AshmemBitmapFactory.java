package com.taobao.phenix.decode;

import android.graphics.Bitmap;

/**
 * Makes the bitmaps that native decoding fills. They are plain bitmaps; the native core pins
 * their pixels when it is loaded.
 */
public class AshmemBitmapFactory {

    private static final AshmemBitmapFactory sInstance = new AshmemBitmapFactory();

    public static AshmemBitmapFactory instance() {
        return sInstance;
    }

    /** null if the bitmap can't be allocated. */
    public Bitmap newBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
