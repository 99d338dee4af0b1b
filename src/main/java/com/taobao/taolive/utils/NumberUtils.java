package com.taobao.taolive.utils;

/**
 * Counts as the live screens show them: large numbers in units of ten thousand (万).
 */
public class NumberUtils {

	/**
	 * The audience of a room: below 10000 in full, then in 万 with one decimal.
	 */
	public static String formatOnLineNumber(long number) {
		return format(number, 10000L);
	}

	/**
	 * Watch and fan counts: in full up to ten million, then in 万.
	 */
	public static String formatOverTenMillionNumber(long number) {
		return format(number, 10000000L);
	}

	private static String format(long number, long threshold) {
		if (number < threshold) {
			return String.valueOf(number);
		}
		return String.format("%.1f万", number / 10000.0);
	}
}
