package com.taobao.guang.publish.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads images scaled down to what the screens need.
 */
public class BitmapUtils {

    /** The image's size (outWidth, outHeight) without decoding it. */
    public static BitmapFactory.Options getOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Decodes at the largest power-of-two step that still covers maxWidth x maxHeight; null when
     * the file is not an image.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = getOptions(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
