/*
 * Decodes a bitmap from an app asset file, optionally downsampled at decode time.
 */
package com.taobao.ishopping.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * A positive density is used as inSampleSize; for example, 2 halves the width and height. Zero
     * or a negative value decodes at full size with null options. If opening or reading the asset
     * throws IOException, the method returns null. The stream is closed in finally.
     */
    public static Bitmap loadBitmapFromAsset(Context context, String filePath, int density) {
        Bitmap bitmap = null;
        InputStream in = null;
        AssetManager am = context.getResources().getAssets();
        try {
            in = am.open(filePath);
            BitmapFactory.Options options = null;
            if (density > 0) {
                options = new BitmapFactory.Options();
                options.inSampleSize = density;
            }
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
