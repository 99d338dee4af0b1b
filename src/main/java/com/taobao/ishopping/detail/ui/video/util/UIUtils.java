/*
 * Static helpers that read the display metrics of the given context's resources to report the
 * screen size in pixels and to convert dp to px.
 */
package com.taobao.ishopping.detail.ui.video.util;

import android.content.Context;

public class UIUtils {

    /**
     * 获取设备屏幕高度
     */
    public static float getHeightInPx(final Context context) {
        final float height = context.getResources().getDisplayMetrics().heightPixels;
        return height;
    }

    /**
     * 获取设备屏幕宽度
     */
    public static float getWidthInPx(final Context context) {
        final float width = context.getResources().getDisplayMetrics().widthPixels;
        return width;
    }

    /**
     * 将dp值转成px
     */
    public static float dip2px(Context context, float dpValue) {
        // Multiplies by the density factor, so 10 dp on a screen of density 2.0 gives 20 px; the
        // result is not rounded.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }
}
