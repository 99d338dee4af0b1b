package com.taobao.ishopping.chat.windwane.plugins;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.squareup.otto.Subscribe;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.common.util.EventHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat side of the H5 bridge (TGBase hands its chat calls here). "addEventListener" answers
 * with the IM unread count, and the page then hears every change of it as the event
 * "chat.unreadCountChanged".
 */
public class ChatPlugin extends WVApiPlugin {

    public static final String EVENT_UNREAD_COUNT = "chat.unreadCountChanged";

    private WVCallBackContext mListener;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("addEventListener".equals(action)) {
            if (mListener == null) {
                EventHelper.getInstance().register(this);
            }
            mListener = callbackContext;
            callbackContext.success(unreadCount());
            return true;
        }
        return false;
    }

    @Subscribe
    public void onUnreadCountUpdate(EventHelper.EventTotalUnreadCountUpdate event) {
        if (mListener != null) {
            mListener.fireEvent(EVENT_UNREAD_COUNT, unreadCount());
        }
    }

    private static String unreadCount() {
        JSONObject result = new JSONObject();
        try {
            result.put("unreadCount", IMSupport.instance().getUnreadIMCnt());
        } catch (JSONException e) {
            // a number always goes in
        }
        return result.toString();
    }
}
