package com.taobao.tao.imagepool.utility;

import android.graphics.Bitmap;

/**
 * A decoder that the image pool asks before its own: isSupport tells whether it takes the data
 * of that URL, Bytes2Bimap decodes it (null if it can't).
 */
public interface IBitmapHelper {

    Bitmap Bytes2Bimap(byte[] data, String url);

    boolean isSupport(byte[] data, String url);
}
