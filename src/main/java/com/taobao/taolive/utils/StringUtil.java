package com.taobao.taolive.utils;

/**
 * Text helpers of the live screens.
 */
public class StringUtil {

	/**
	 * A duration in milliseconds as m:ss, or h:mm:ss from an hour on.
	 */
	public static String parseTime(long millis) {
		long seconds = Math.max(millis, 0) / 1000;
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format("%d:%02d:%02d", h, m, s);
		}
		return String.format("%d:%02d", m, s);
	}
}
