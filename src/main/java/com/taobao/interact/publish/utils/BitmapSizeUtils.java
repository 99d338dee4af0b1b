/*
 * Computes bounding sizes for images: a full-size bound that defaults to the screen and is capped
 * at 2048, and a thumbnail bound that defaults to and is capped at 256.
 */
package com.taobao.interact.publish.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.interact.publish.service.BitmapSize;

public final class BitmapSizeUtils {

    private BitmapSizeUtils() {
    }

    private static final int DEFAULT_MAX_BITMAP_DIMENSION = 2048;
    private static final int DEFAULT_MAX_THUMB_BITMAP_DIMENSION = 256;

    public static BitmapSize getTargetBitmapSize(Context context, BitmapSize maxImageSize) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int maxWidth = maxImageSize.getWidth();
        // A zero width or height falls back to the screen dimension before the cap. For example, 0
        // x 0 on a 1080 x 2400 screen gives 1080 x 2048.
        if (maxWidth == 0) {
            maxWidth = displayMetrics.widthPixels;
        }

        int maxHeight = maxImageSize.getHeight();
        if (maxHeight == 0) {
            maxHeight = displayMetrics.heightPixels;
        }

        maxWidth = Math.min(maxWidth, DEFAULT_MAX_BITMAP_DIMENSION);
        maxHeight = Math.min(maxHeight, DEFAULT_MAX_BITMAP_DIMENSION);

        return new BitmapSize(maxWidth, maxHeight);
    }

    public static BitmapSize getThumbBitmapSize(BitmapSize maxImageSize) {
        int maxWidth = maxImageSize.getWidth();
        if (maxWidth == 0) {
            maxWidth = DEFAULT_MAX_THUMB_BITMAP_DIMENSION;
        }

        int maxHeight = maxImageSize.getHeight();
        if (maxHeight == 0) {
            maxHeight = DEFAULT_MAX_THUMB_BITMAP_DIMENSION;
        }

        // Zero becomes 256 and larger values are clamped to 256, so a 300 x 0 request yields 256 x
        // 256.
        maxWidth = Math.min(maxWidth, DEFAULT_MAX_THUMB_BITMAP_DIMENSION);
        maxHeight = Math.min(maxHeight, DEFAULT_MAX_THUMB_BITMAP_DIMENSION);

        return new BitmapSize(maxWidth, maxHeight);
    }
}
