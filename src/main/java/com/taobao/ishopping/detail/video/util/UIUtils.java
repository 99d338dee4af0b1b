/*
 * Reads screen size and density from the context's display metrics and converts dp values to
 * pixels.
 */
package com.taobao.ishopping.detail.video.util;

import android.content.Context;

public class UIUtils {

    public static float getHeightInPx(Context mContext) {
        // heightPixels is an int widened to float.
        final float height = mContext.getResources().getDisplayMetrics().heightPixels;
        return height;
    }

    public static float getWidthInPx(Context mContext) {
        final float width = mContext.getResources().getDisplayMetrics().widthPixels;
        return width;
    }

    public static float dip2px(Context mContext, float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.0 gives 20.0 px; the result is not rounded.
        return dpValue * scale;
    }

}
