// Stand-in for the mtop WindVane plugin library: pages send mtop requests to the gateway with
// WindVane.call("MtopWVPlugin", "send", {api, v, param, post, ...}); the gateway's answer goes
// back to the page (success for a successful API call, failure otherwise).
package com.taobao.mtop.wvplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

public class MtopWVPlugin extends WVApiPlugin {
    public static final String API_SERVER_NAME = "MtopWVPlugin";

    private final MtopBridge mBridge = new MtopBridge();

    public MtopWVPlugin() {
        mBridge.setWvPluginRef(this);
    }

    public static void register() {
        WVPluginManager.registerPlugin(API_SERVER_NAME, MtopWVPlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("send".equals(action)) {
            mBridge.sendRequest(callback, params);
            return true;
        }
        return false;
    }

    public void wvCallback(MtopResult result) {
        if (result.isSuccess()) {
            result.getCallback().success(result.toString());
        } else {
            result.getCallback().error(result.toString());
        }
    }
}
