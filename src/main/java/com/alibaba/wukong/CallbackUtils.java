/*
 * runOnUiThread runs work at once when the caller is already on the main thread, and otherwise
 * posts it to a Handler on the main looper. onSuccess and onException wrap their callback call in
 * it.
 */
package com.alibaba.wukong;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers results to a Callback on the main thread; a null callback is skipped.
 */
public final class CallbackUtils {
    /**
     * Created when the class loads. Looper.getMainLooper can be called from any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private CallbackUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Posted work runs later, so a caller on a background thread returns before the
            // callback has run.
            sMainHandler.post(runnable);
        }
    }

    public static <T> void onSuccess(final Callback<T> callback, final T data) {
        if (callback == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    public static void onException(final Callback<?> callback, final String code, final String reason) {
        if (callback == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onException(code, reason);
            }
        });
    }
}
