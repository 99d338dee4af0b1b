package com.alibaba.wukong.im;

import android.util.Log;

/**
 * Logs a String.format message under the simple name of the given class.
 */
public class FormatLogger {

    public static void warn(Class<?> tag, String format, Object[] args) {
        Log.w(tag.getSimpleName(), String.format(format, args));
    }
}
