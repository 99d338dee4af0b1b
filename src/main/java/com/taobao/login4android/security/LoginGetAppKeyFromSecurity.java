/*
 * Reads the app key from the security store, first in the requested mode, then in mode 1 if mode 2
 * returned nothing, and finally falls back to APPKEY_ONLINE.
 */
package com.taobao.login4android.security;

import android.content.ContextWrapper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.securityjni.StaticDataStore;
import com.taobao.securityjni.tools.DataContext;

/**
 *  安全图专用的读取AppKey
 */
public final class LoginGetAppKeyFromSecurity {

    public static final String APPKEY_ONLINE = "YOUR_APP_KEY";

    private static final String tag = "GetAppKeyFromSecurity";

    /**
     * mode 为 2 且取不到时回退到 mode 1，仍取不到则使用 APPKEY_ONLINE
     */
    public static String getAppKey(int mode) {
        String appKey = null;
        DataContext context = new DataContext(mode, null);
        // The application context must be a ContextWrapper, or this cast throws
        // ClassCastException.
        StaticDataStore cipher = new StaticDataStore((ContextWrapper) DataProviderFactory.getApplicationContext());
        appKey = cipher.getAppKey(context);
        if (null == appKey) {
            // Only mode 2 gets the second lookup; for example, mode 3 returning null goes straight
            // to the constant.
            if (mode == 2) {
                DataContext context1 = new DataContext(1, null);
                StaticDataStore cipher1 = new StaticDataStore((ContextWrapper) DataProviderFactory.getApplicationContext());
                appKey = cipher1.getAppKey(context1);
            }
            if (null == appKey) {
                // Callers cannot tell this fallback from a stored key; only the log line shows it.
                appKey = APPKEY_ONLINE;
                LoginTLogAdapter.i(tag, "can't get appkey from blackbox.");
            }
        }
        return appKey;
    }
}
