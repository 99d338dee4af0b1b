package com.taobao.ishopping.common.thirdparty.windvane;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.standardmodal.WVStandardPushCenter;
import android.taobao.windvane.standardmodal.WVStandardSessionCenter;
import android.taobao.windvane.jsbridge.WVPluginManager;

/**
 * Starts the WindVane container with the app's parameters and registers the container's standard
 * plugins (session and push centres); the app's own plugins are registered by the caller.
 */
public class WindVaneSDKForDefault {

    public static void init(Context context, String cacheDir, int cacheSize, WVAppParams params) {
        WindVaneSDK.init(context, cacheDir, cacheSize, params);
        WVPluginManager.registerPlugin("WVStandardSessionCenter", WVStandardSessionCenter.class);
        WVPluginManager.registerPlugin("WVStandardPushCenter", WVStandardPushCenter.class);
    }
}
