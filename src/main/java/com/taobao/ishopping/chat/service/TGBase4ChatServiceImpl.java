/*
 * Backs the chat web-bridge service by forwarding each call to a single ChatPlugin created along
 * with this service.
 */
package com.taobao.ishopping.chat.service;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.ishopping.chat.windwane.plugins.ChatPlugin;
import com.taobao.ishopping.service.TGBase4ChatService;

public class TGBase4ChatServiceImpl implements TGBase4ChatService {

    ChatPlugin chatPlugin;

    public TGBase4ChatServiceImpl() {
        chatPlugin = new ChatPlugin();
    }

    @Override
    public boolean executeChat(String action, String params,
                               WVCallBackContext wvCallBackContext) {
        // The action, params and callback context pass straight through, and the plugin's result
        // is returned unchanged.
        return chatPlugin.execute(action, params, wvCallBackContext);
    }
}
