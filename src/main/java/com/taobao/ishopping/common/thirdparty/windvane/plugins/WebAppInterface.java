/*
 * Each action parses the params as JSON, posts one message to the activity's handler and answers
 * success at once, before the activity has handled the message.
 */
package com.taobao.ishopping.common.thirdparty.windvane.plugins;

import android.os.Bundle;
import android.os.Handler;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.ishopping.common.thirdparty.windvane.HybridWVActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "WebAppInterface": the page drives the web screen's title bar and actions. Each call becomes a
 * message to HybridWVActivity's handler (1104 title, 1117 clear right and more items, 1118 right
 * item, 1119 clear more items, 1120 more items, 1128 clear cache, 1129 logout, 1132 close with a
 * result).
 */
public class WebAppInterface extends WVBasePlugin {

    @Override
    public boolean performPlugin(String action, String params, WVCallBackContext callback) {
        // Works only when the plugin's context is a HybridWVActivity that has a handler; otherwise
        // every action returns false and gets no callback.
        if (!(mContext instanceof HybridWVActivity) || ((HybridWVActivity) mContext).getHandler() == null) {
            return false;
        }
        Handler handler = ((HybridWVActivity) mContext).getHandler();
        JSONObject json;
        try {
            // Null or empty params count as an empty object, so actions that need no data work
            // without params.
            json = new JSONObject(params == null || params.length() == 0 ? "{}" : params);
        } catch (JSONException e) {
            callback.error(new WVResult(WVResult.PARAM_ERR));
            return true;
        }
        if ("setCustomPageTitle".equals(action)) {
            // The title travels as the message's obj, a plain String, which is "" when missing.
            handler.obtainMessage(1104, json.optString("title")).sendToTarget();
        } else if ("clearNaviBarRightItem".equals(action)) {
            handler.sendEmptyMessage(1117);
        } else if ("setNaviBarRightItem".equals(action)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", json.optString("title"));
            bundle.putString("icon", json.optString("icon"));
            // The opt getters turn missing fields into empty strings and false, never null.
            bundle.putBoolean("iconFont", json.optBoolean("iconFont"));
            handler.obtainMessage(1118, bundle).sendToTarget();
        } else if ("clearNaviBarMoreItem".equals(action)) {
            handler.sendEmptyMessage(1119);
        } else if ("setNaviBarMoreItem".equals(action)) {
            Bundle bundle = new Bundle();
            // The whole params object is passed on as JSON text, and the activity parses the items
            // itself.
            bundle.putString("param", json.toString());
            handler.obtainMessage(1120, bundle).sendToTarget();
        } else if ("clearCache".equals(action)) {
            handler.sendEmptyMessage(1128);
        } else if ("logout".equals(action)) {
            handler.sendEmptyMessage(1129);
        } else if ("closeWithResult".equals(action)) {
            handler.obtainMessage(1132, json.optString("data")).sendToTarget();
        } else {
            // An unknown action returns false without a callback, and no message is sent.
            return false;
        }
        callback.success();
        return true;
    }
}
