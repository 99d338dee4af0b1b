package com.taobao.tao.imagepool.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.tao.imagepool.ImageHandler;

/**
 * A drawable of the pool: it knows the handler it came from, which is released when it is no
 * longer shown.
 */
public class TBDrawable extends BitmapDrawable {

    private final ImageHandler mImageHandler;

    public TBDrawable(Resources res, Bitmap bitmap, ImageHandler handler) {
        super(res, bitmap);
        mImageHandler = handler;
    }

    public ImageHandler getImageHandler() {
        return mImageHandler;
    }
}
