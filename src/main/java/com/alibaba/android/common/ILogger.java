package com.alibaba.android.common;

/**
 * Log service ("common_logger") of a service proxy.
 */
public interface ILogger {

    void logd(String tag, String message);

    void logi(String tag, String message);

    void logw(String tag, String message);

    void loge(String tag, String message);

    void loge(String tag, String message, Exception ex);
}
