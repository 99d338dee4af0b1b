/*
 * Handles only "toUT". It reads the event name, copies every other top-level key into Properties
 * as text, and commits them as one event.
 */
package com.taobao.ishopping.common.thirdparty.windvane.plugins;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.statistic.TBS;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Properties;

/**
 * "WVTBUserTrack": a page's usage events ({eventName, ...properties}) go to the app's analytics.
 */
public class WVTBUserTrack extends WVBasePlugin {

    @Override
    public boolean performPlugin(String action, String params, WVCallBackContext callback) {
        if ("toUT".equals(action)) {
            try {
                JSONObject json = new JSONObject(params);
                // A missing eventName or params that are not JSON throw JSONException, so nothing
                // is committed and the page gets an error.
                String eventName = json.getString("eventName");
                Properties properties = new Properties();
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!"eventName".equals(key)) {
                        // Numbers and booleans are stored in their string form, and nested objects
                        // and arrays as their JSON text. For example, {"eventName":"a","n":1}
                        // commits event a with n="1".
                        properties.setProperty(key, json.get(key).toString());
                    }
                }
                TBS.Ext.commitEvent(eventName, properties);
                callback.success();
            } catch (JSONException e) {
                callback.error();
            }
            return true;
        }
        return false;
    }
}
