/*
 * Decodes a Bitmap from an app asset, optionally downsampled. Any IOException is printed and
 * swallowed, so callers get null instead of an exception.
 */
package com.taobao.ishopping.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    public static Bitmap loadBitmapFromAsset(Context ctx, String path, int inSimpleSize) {
        InputStream is = null;
        Bitmap bitmap = null;
        AssetManager am = ctx.getResources().getAssets();
        try {
            is = am.open(path);
            BitmapFactory.Options options = null;
            // A value of 0 or less passes null options, so the image decodes at full size; 4
            // decodes at a quarter of the width and height.
            if (inSimpleSize > 0) {
                options = new BitmapFactory.Options();
                options.inSampleSize = inSimpleSize;
            }
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not decoding succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
