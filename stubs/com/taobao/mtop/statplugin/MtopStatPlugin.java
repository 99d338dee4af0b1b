// Stand-in for the mtop statistics WindVane plugin library (performance statistics are not
// rebuilt): it is registered, and pages that call it are told that no method handles the call.
package com.taobao.mtop.statplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

public class MtopStatPlugin extends WVApiPlugin {
    public static final String API_SERVER_NAME = "MtopStatPlugin";

    public static void register() {
        WVPluginManager.registerPlugin(API_SERVER_NAME, MtopStatPlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
