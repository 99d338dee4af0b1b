/*
 * Implements ILogger by passing each tag and message straight to the matching android.util.Log
 * level; the three-argument loge also passes the exception to Log.e so its stack trace is logged.
 */
package com.taobao.ishopping.common.thirdparty.initscheduler;

import android.util.Log;

import com.alibaba.android.common.ILogger;

public class Logger implements ILogger {

	@Override
	public void logd(String tag, String message) {
		Log.d(tag, message);
	}

	@Override
	public void logi(String tag, String message) {
		Log.i(tag, message);
	}

	@Override
	public void logw(String tag, String message) {
		Log.w(tag, message);
	}

	@Override
	public void loge(String tag, String message) {
		Log.e(tag, message);
	}

	@Override
	public void loge(String tag, String message, Exception ex) {
		Log.e(tag, message, ex);
	}

}
