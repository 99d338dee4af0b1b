/*
 * A WindVane bridge plugin, registered under PLUGIN_NAME, that handles two actions called from web
 * pages. addEventListener is forwarded to a chat service found through ModuleService. updateWindow
 * navigates the app to a URL given in the JSON parameters. execute returns false for any other
 * action so the bridge can treat it as unhandled.
 */
package com.taobao.ishopping.common.plugins;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.WindVaneInterface;
import android.taobao.windvane.webview.WVWebView;

import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.TGBase4ChatService;

import org.json.JSONException;
import org.json.JSONObject;

public class TGBase extends WVApiPlugin {
    public static final String PLUGIN_NAME = "TGBase";

    @Override
    public void initialize(Context context, WVWebView webview) {
        super.initialize(context, webview);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 打开参数中url对应的页面
     */
    private boolean openWindow(WVCallBackContext mCallback, String params) {
        // The parameters must be a JSON object with a non-empty string url, which is opened
        // through NavHelper.forwardUrl using mContext. A parse failure adds the message Incorrect
        // parameters to the error result. The method always returns true.
        WVResult result = new WVResult();
        try {
            JSONObject jsObj = new JSONObject(params);
            // has("url") guards getString, which would otherwise throw for a missing key, and the
            // equals check rejects an empty url.
            if (jsObj.length() > 0 && jsObj.has("url") && jsObj.getString("url") != null && !jsObj.getString("url").equals("")) {
                String url = jsObj.getString("url");
                NavHelper.forwardUrl(mContext, url, false);
            } else {
                mCallback.error(result);
            }
        } catch (JSONException e) {
            result.addData("msg", "Incorrect parameters.");
            mCallback.error(result);
        } catch (Exception e) {
            mCallback.error(result);
        }
        mCallback.success();
        return true;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Action names are matched exactly and are case-sensitive.
        if ("addEventListener".equals(action)) {
            addEventListener(action, params, callbackContext);
            return true;
        } else if ("updateWindow".equals(action)) {
            return openWindow(callbackContext, params);
        }
        return false;
    }

    @WindVaneInterface
    public final void addEventListener(String action, String params, WVCallBackContext callbackContext) {
        // If no chat service is registered, the call is dropped and nothing is sent back to the
        // page.
        TGBase4ChatService service = ModuleService.getService(TGBase4ChatService.class);
        if (service != null) {
            service.executeChat(action, params, callbackContext);
        }
    }
}
