/*
 * Derives decode and thumbnail sizes from a requested maximum, where a zero width or height means
 * no preference.
 */
package com.taobao.guang.publish.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.interact.publish.service.BitmapSize;

public final class BitmapSizeUtils {

    private static final int DEFAULT_MAX_BITMAP_DIMENSION = 2048;

    private static final int DEFAULT_MAX_THUMB_BITMAP_DIMENSION = 256;

    private BitmapSizeUtils() {
    }

    /**
     * Each zero side takes the screen's pixel size, then each side is capped at 2048. For example,
     * {0, 3000} on a 1080×1920 screen gives {1080, 2048}. Only zero is replaced.
     */
    public static BitmapSize getTargetBitmapSize(Context context, BitmapSize maxBitmapSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = maxBitmapSize.getWidth();
        if (width == 0) {
            width = metrics.widthPixels;
        }
        int height = maxBitmapSize.getHeight();
        if (height == 0) {
            height = metrics.heightPixels;
        }
        width = Math.min(width, DEFAULT_MAX_BITMAP_DIMENSION);
        height = Math.min(height, DEFAULT_MAX_BITMAP_DIMENSION);
        return new BitmapSize(width, height);
    }

    /**
     * Follows the same steps with 256 as both the fallback and the cap, so no side exceeds 256:
     * {0, 100} gives {256, 100} and {500, 0} gives {256, 256}.
     */
    public static BitmapSize getThumbBitmapSize(BitmapSize maxBitmapSize) {
        int width = maxBitmapSize.getWidth();
        if (width == 0) {
            width = DEFAULT_MAX_THUMB_BITMAP_DIMENSION;
        }
        int height = maxBitmapSize.getHeight();
        if (height == 0) {
            height = DEFAULT_MAX_THUMB_BITMAP_DIMENSION;
        }
        width = Math.min(width, DEFAULT_MAX_THUMB_BITMAP_DIMENSION);
        height = Math.min(height, DEFAULT_MAX_THUMB_BITMAP_DIMENSION);
        return new BitmapSize(width, height);
    }

}
