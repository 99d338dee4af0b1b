/*
 * Runs work on Android's main thread, inline when the caller is already on it and posted to the
 * main Looper otherwise. The SerializeCallback wrapper sends both of its outcomes through that
 * same path.
 */
package com.alibaba.doraemon.utils;

import android.os.Handler;
import android.os.Looper;

public class CallbackUtils {

	public static void runOnUiThread(Runnable runnable) {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			runnable.run();
		} else {
			// Posting means the runnable executes only after this method returns.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}

	public static SerializeCallback runOnUiThread(final SerializeCallback callback) {
		return new SerializeCallback() {

			@Override
			public void onComplete(final Object data) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						callback.onComplete(data);
					}
				});
			}

			@Override
			public void onFailed() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						callback.onFailed();
					}
				});
			}
		};
	}
}
