package com.taobao.tao.imagepool;

import android.graphics.Bitmap;

/**
 * Decodes the downloaded bytes of an image itself, instead of the pool.
 */
public interface BitmapCreator {
    Bitmap createBitmap(byte[] data, String url);
}
