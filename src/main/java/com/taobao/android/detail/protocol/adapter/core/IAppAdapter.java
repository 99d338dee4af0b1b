/*
 * Host application details the detail SDK reads through DetailAdapterManager.
 */
package com.taobao.android.detail.protocol.adapter.core;

import android.app.Application;

/**
 * 宿主应用信息，由宿主实现并设置到 DetailAdapterManager
 */
public interface IAppAdapter {

    Application getApplication();

    String getTTID();

    String getAppKey();

    String getAppVersion();
}
