package com.taobao.ishopping.common.thirdparty.windvane.plugins;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.ishopping.common.util.LogTimber;

/**
 * Base of the app's JS bridge plugins: a call goes to performPlugin; a plugin that throws answers
 * the page with a failure instead of breaking the page's other calls.
 */
public abstract class WVBasePlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        try {
            return performPlugin(action, params, callback);
        } catch (RuntimeException e) {
            LogTimber.e(e, "plugin " + getClass().getSimpleName() + "." + action + " failed");
            callback.error();
            return true;
        }
    }

    public abstract boolean performPlugin(String action, String params, WVCallBackContext callback);
}
