package com.taobao.tao.amp.utils;

import android.util.Log;

import com.taobao.android.base.Versions;

/**
 * Log lines of the AMP layer: the parts of a message are joined without separators, as the callers
 * write their own. Debug lines are written only in debug builds.
 */
public class AmpLog {

	public static boolean isDebug() {
		return Versions.isDebug();
	}

	public static void Logd(String tag, Object... msgs) {
		if (isDebug()) {
			Log.d(tag, join(msgs));
		}
	}

	public static void Logi(String tag, Object... msgs) {
		Log.i(tag, join(msgs));
	}

	public static void Loge(String tag, Object... msgs) {
		Log.e(tag, join(msgs));
	}

	private static String join(Object... msgs) {
		StringBuilder sb = new StringBuilder();
		if (msgs != null) {
			for (Object msg : msgs) {
				if (msg instanceof Throwable) {
					sb.append(Log.getStackTraceString((Throwable) msg));
				} else {
					sb.append(msg);
				}
			}
		}
		return sb.toString();
	}
}
