package com.taobao.tao.imagepool;

import android.graphics.Bitmap;

/**
 * Changes a loaded bitmap before it is shown (rounds it, scales it ...).
 */
public interface BitmapConvertor {
    Bitmap convert(Bitmap bitmap);
}
