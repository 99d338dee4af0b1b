package com.taobao.wireless.amp.im.api.util;

/**
 * Null-safe string helpers of the AMP protocol code.
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * True for null, empty, or white space only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * -1 when either is null.
	 */
	public static int indexOf(String str, String search) {
		if (str == null || search == null) {
			return -1;
		}
		return str.indexOf(search);
	}

	/**
	 * Bounds are clamped to the string; null stays null.
	 */
	public static String substring(String str, int start, int end) {
		if (str == null) {
			return null;
		}
		end = Math.min(end, str.length());
		start = Math.max(start, 0);
		if (start > end) {
			return "";
		}
		return str.substring(start, end);
	}

	public static String uncapitalize(String str) {
		if (isEmpty(str)) {
			return str;
		}
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}
}
