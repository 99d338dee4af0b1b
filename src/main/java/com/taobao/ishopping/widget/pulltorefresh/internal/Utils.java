/*
 * Holds the log tag and a deprecation-warning entry point for pull-to-refresh.
 */
package com.taobao.ishopping.widget.pulltorefresh.internal;

public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
	}
}
