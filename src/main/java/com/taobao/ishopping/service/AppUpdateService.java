/*
 * Declares a version update check that is started from a given Context.
 */
package com.taobao.ishopping.service;

import android.content.Context;

/**
 * 版本升级相关功能
 *
 */
public interface AppUpdateService {
    public void checkUpdate(Context context);
}
