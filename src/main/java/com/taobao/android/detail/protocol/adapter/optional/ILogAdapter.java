/*
 * Host logging at four levels, plus a flag for whether the host is running online.
 */
package com.taobao.android.detail.protocol.adapter.optional;

/**
 * 宿主日志，可选，由宿主实现并设置到 DetailAdapterManager
 */
public interface ILogAdapter {

    void Logd(String tag, String msg);

    void Logi(String tag, String msg);

    void Logw(String tag, String msg);

    void Loge(String tag, String msg);

    /**
     * Lets callers tell the online environment apart from others.
     */
    boolean isOnlineEnv();
}
