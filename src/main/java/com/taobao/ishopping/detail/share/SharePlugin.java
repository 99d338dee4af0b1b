/*
 * Bridge plugin that answers the showSharedMenu action from web pages by flattening its JSON
 * argument into a string map and opening the share menu with it.
 */
package com.taobao.ishopping.detail.share;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.taobao.ishopping.common.thirdparty.windvane.plugins.WVBasePlugin;
import com.taobao.ishopping.common.util.LogTimber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin extends WVBasePlugin{
	
	public static final String PLUGIN_NAME = "TBSharedModule";

	@Override
	public boolean performPlugin(String action,
			String params, WVCallBackContext callback) {
		boolean result = false;
		// Any other action returns false and does nothing.
		if ("showSharedMenu".equals(action)){
			result = true;
			share(callback, params);
		}
		return result;
	}
	
	private void share(WVCallBackContext callback, String params){
		// Empty params, or a JSONException, end without showing a menu or calling the callback.
		if (!TextUtils.isEmpty(params)) {
			try {
				// 解析JSON参数
				JSONObject json = new JSONObject(params);
				LogTimber.d(json.toString());
				Map<String, String> shareParams = new HashMap<String, String>();
				String value = null;
				for (Iterator<String> iterator = json.keys(); iterator
						.hasNext();) {
					String key = iterator.next();
					// Every value is turned into a string, so {"text":"hi","uid":42} becomes
					// text=hi and uid="42", which the street row later parses back to a long.
					value = json.get(key).toString();
					shareParams.put(key, value);
				}
				// The dialog is built on the plugin's mContext, so Weibo sharing is registered
				// only when that context is an Activity.
				DefaultShareMenuDialog shareMenuDialog = new DefaultShareMenuDialog(mContext);
				shareMenuDialog.show(shareParams);
				callback.success();
			} catch (JSONException e) {
				LogTimber.e(e.getMessage());
			}
		} 
	}
	
}
