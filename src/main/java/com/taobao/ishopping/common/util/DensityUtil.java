/*
 * Converts between dp, sp and pixels and reports screen size and density. The screen getters share
 * display metrics that are cached from whichever Context arrives first. getDpi falls back to the
 * system metrics until that cache exists. The conversion methods read metrics from the given
 * Context on every call, and the static ones round by adding 0.5 before truncating to int.
 */
package com.taobao.ishopping.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * @Title: DensityUtil.java
 * @Description: 屏幕密度公用类
 */
public class DensityUtil {
    /**
     * Assigned only inside initDisplayMetrics, and only while it is null. Width, height and dpi
     * therefore keep the values from the first call and are not updated later, for example after
     * rotation.
     */
    private static DisplayMetrics mDisplayMetrics;

    private static int mDensityDpi;
    private static int mScreenHeight;
    private static int mScreenWidth;

    private static void initDisplayMetrics(Context pContext) {
        if(mDisplayMetrics == null) {
            mDisplayMetrics = pContext.getResources().getDisplayMetrics();
            mDensityDpi = mDisplayMetrics.densityDpi;
            mScreenWidth =  mDisplayMetrics.widthPixels;
            mScreenHeight = mDisplayMetrics.heightPixels;
        }
    }

    /**
     * @return 屏幕的分辨数
     */
    public static int[] getScreenWidthHeight(Context pContext) {
        initDisplayMetrics(pContext);
        return new int[]{mScreenWidth, mScreenHeight};
    }

    /**
     * @return 屏幕宽度分辨率
     */
    public static int getScreenWidth(Context pContext) {
        initDisplayMetrics(pContext);
        return mScreenWidth;
    }

    /**
     * @return 屏幕高度的分辨率
     */
    public static int getScreenHeight(Context context) {
        initDisplayMetrics(context);
        return mScreenHeight;
    }

    /**
     * @return 返回一个英寸屏幕像素数
     */
    public static int getDpi() {
        if (mDisplayMetrics == null) {
            return Resources.getSystem().getDisplayMetrics().densityDpi;
        }
        return mDensityDpi;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: density 3.0 and 10.2dp give 30.6 + 0.5 = 31.1, which truncates to 31.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据不同的手机屏幕 将dip(dp)转成成像素px
     */
    public int dipToPixels(Context context, int dip) {
        Resources resources = context.getResources();
        // Here the result is truncated, not rounded.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
        return px;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 31px at density 3.0 gives 10.33 + 0.5, which truncates to 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    // ============
    // SP 与 PX转换
    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so sp results change with it while
        // dp results do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
