package com.tmall.stylekit.util;

import android.util.Log;

import com.tmall.stylekit.listener.ILogAdapter;
import com.tmall.stylekit.manager.StyleManager;

/**
 * Logs the style kit's errors to the app's ILogAdapter, else to logcat.
 */
public class LogUtils {

    private static final String TAG = "StyleKit";

    public static void printStackTrace(Throwable e) {
        ILogAdapter adapter = StyleManager.getInstance().getLogAdapter();
        if (adapter != null) {
            adapter.printStackTrace(e);
        } else {
            Log.w(TAG, e);
        }
    }
}
