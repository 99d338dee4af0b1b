/*
 * Host navigation that opens a URL from the given context, with optional extras.
 */
package com.taobao.android.detail.protocol.adapter.core;

import android.content.Context;
import android.os.Bundle;

/**
 * 宿主页面跳转，由宿主实现并设置到 DetailAdapterManager
 */
public interface INavAdapter {

    void navigateTo(Context context, String url, Bundle extras);
}
