/*
 * Sends debug messages to Log.d, but only while DetailBizConfig.debugLog is true.
 */
package com.taobao.tao.detail.biz.adapter;

import android.util.Log;

import com.taobao.tao.detail.biz.DetailBizConfig;

/**
 * 
 * 日志的统一入口类
 *
 */
public class DetailLog {

	public static void debug(String tag, String message) {
		if (DetailBizConfig.debugLog) {
			Log.d(tag, message);
		}
	}
	
	public static void debug(String tag, String message, Throwable throwable) {
		if (DetailBizConfig.debugLog) {
			// throwable must be non-null while logging is on; only its message is logged, not its
			// stack trace.
			Log.d(tag, message + "\n" + throwable.getMessage());
		}
	}
	
}
