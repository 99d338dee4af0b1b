/*
 * Forwards log messages and the environment flag to the log adapter from DetailAdapterManager, and
 * drops calls when no adapter is registered. Each log level checks for an empty tag or message
 * before it looks up the adapter. isOnlineEnv falls back to true without an adapter, and that
 * value also controls whether printStackTrace prints anything.
 */
package com.taobao.android.detail.protocol.utils;

import android.text.TextUtils;

import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;

/**
 * 日志工具类
 */
public class LogUtils {
    /**
     * Calls where TAG or msg is null or empty are silently ignored, so the adapter never receives
     * blank entries. Logd, Logi and Logw follow the same pattern.
     */
    public static void Loge(String TAG, String msg) {
        if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(msg)) {
            return;
        }
        if (DetailAdapterManager.getLogAdapter() != null) {
            DetailAdapterManager.getLogAdapter().Loge(TAG, msg);
        }
        return;
    }

    public static void Logd(String TAG, String msg) {
        if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(msg)) {
            return;
        }
        if (DetailAdapterManager.getLogAdapter() != null) {
            DetailAdapterManager.getLogAdapter().Logd(TAG, msg);
        }
        return;
    }

    public static void Logi(String TAG, String msg) {
        if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(msg)) {
            return;
        }
        if (DetailAdapterManager.getLogAdapter() != null) {
            DetailAdapterManager.getLogAdapter().Logi(TAG, msg);
        }
        return;
    }

    public static void Logw(String TAG, String msg) {
        if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(msg)) {
            return;
        }
        if (DetailAdapterManager.getLogAdapter() != null) {
            DetailAdapterManager.getLogAdapter().Logw(TAG, msg);
        }
        return;
    }

    /**
     * With no adapter this reports the online environment (true), so code that branches on it
     * takes the production path by default.
     */
    public static boolean isOnlineEnv() {
        if (DetailAdapterManager.getLogAdapter() != null) {
            return DetailAdapterManager.getLogAdapter().isOnlineEnv();
        }
        return true;
    }


    /**
     * Prints only when isOnlineEnv is false, which means an adapter is registered and reports a
     * non-online environment. A null throwable is ignored.
     */
    public static void printStackTrace(Throwable throwable) {
        if (isOnlineEnv()) {
            return;
        }
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
