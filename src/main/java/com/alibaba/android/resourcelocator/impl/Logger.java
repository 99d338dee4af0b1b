/*
 * Implements ILogger by passing each tag and message straight to the matching android.util.Log
 * level: info, debug, warning or error. The three-argument error variant also hands the exception
 * to Log so its stack trace is written. The class has no fields, so one instance can serve every
 * caller.
 */
package com.alibaba.android.resourcelocator.impl;

import android.util.Log;

import com.alibaba.android.common.ILogger;

public class Logger implements ILogger {

    /**
     * @see ILogger#logi(String, String)
     */
    @Override
    public void logi(String tagName, String message) {
        Log.i(tagName, message);
    }

    /**
     * @see ILogger#logd(String, String)
     */
    @Override
    public void logd(String tagName, String message) {
        Log.d(tagName, message);
    }

    /**
     * @see ILogger#logw(String, String)
     */
    @Override
    public void logw(String tagName, String message) {
        Log.w(tagName, message);
    }

    /**
     * @see ILogger#loge(String, String)
     */
    @Override
    public void loge(String tagName, String message) {
        Log.e(tagName, message);
    }

    /**
     * @see ILogger#loge(String, String, Exception)
     */
    @Override
    public void loge(String tagName, String message, Exception e) {
        Log.e(tagName, message, e);
    }

}
