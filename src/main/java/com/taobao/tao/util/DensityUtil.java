/*
 * Converts between dp or sp values and pixels using the display metrics' density and
 * scaledDensity. Each result is cast to int, which truncates toward zero.
 */
package com.taobao.tao.util;

import android.content.Context;

/**
 * 密度转换工具类
 */

public class DensityUtil {

	/**
	 * 把dip单位的数字转化为像素单位的数字
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 3dp at density 1.5 gives 4.5, which becomes 4 because the cast truncates
		// instead of rounding.
		return (int) (dpValue * scale);
	}

	/**
	 * 把像素单位的数字转化为dip单位的数字
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		return (int) (pxValue / scale);
	}

	/**
	 * 把像素单位的数字转化为sp单位的数字
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;

		return (int) (pxValue / fontScale);
	}

	/**
	 * 把sp单位的数字转化为像素单位的数字
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;

		return (int) (spValue * fontScale);
	}

}
