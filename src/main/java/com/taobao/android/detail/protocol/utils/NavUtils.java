/*
 * Opens a URL through the navigation adapter from DetailAdapterManager. Either overload first
 * rejects a null context or an empty URL and then returns without navigating.
 */
package com.taobao.android.detail.protocol.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;

/**
 * 导航工具类
 */
public class NavUtils {

    /**
     * Behaves the same as the three-argument overload called with a null Bundle.
     */
    public static void navigateTo(Context context, String navUrl) {
        if (context == null || TextUtils.isEmpty(navUrl)) {
            return;
        }

        DetailAdapterManager.getNavAdapter().navigateTo(context, navUrl, null);
        return;
    }

    /**
     * The bundle is forwarded unchanged and may be null, since only the context and the URL are
     * checked.
     */
    public static void navigateTo(Context context, String url, Bundle bundle) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        DetailAdapterManager.getNavAdapter().navigateTo(context, url, bundle);
        return;
    }

}
