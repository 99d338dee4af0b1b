/*
 * Every recognised action is answered with exactly one success or error callback. Any other action
 * returns false and stays unhandled.
 */
package com.taobao.ishopping.common.thirdparty.windvane.plugins;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Base": tells the page that it runs in the app's container (isWindVaneSDK) and copies text to
 * the clipboard (copyToClipboard {text}).
 */
public class WVBaseApiPlugin extends WVBasePlugin {

    @Override
    public boolean performPlugin(String action, String params, WVCallBackContext callback) {
        if ("isWindVaneSDK".equals(action)) {
            WVResult result = new WVResult();
            // The page's check gets a success carrying "os":"android".
            result.addData("os", "android");
            callback.success(result);
            return true;
        } else if ("copyToClipboard".equals(action)) {
            try {
                // A params string that is not JSON, or that lacks "text", throws JSONException and
                // is answered with PARAM_ERR, and the clipboard is left unchanged.
                String text = new JSONObject(params).getString("text");
                ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label, so only the plain text is stored.
                manager.setPrimaryClip(ClipData.newPlainText(null, text));
                callback.success();
            } catch (JSONException e) {
                callback.error(new WVResult(WVResult.PARAM_ERR));
            }
            return true;
        }
        return false;
    }
}
