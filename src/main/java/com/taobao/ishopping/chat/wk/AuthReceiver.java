/*
 * Reacts to auth broadcasts. Kickout and logout are handled identically: each posts a logout event
 * and clears the IM support state. Login posts a login event and then initialises that state. Any
 * other action is ignored.
 */
package com.taobao.ishopping.chat.wk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.ishopping.common.util.EventHelper;

public class AuthReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The action may be null; comparing from the string literal side means a null action
        // matches no branch instead of throwing.
        final String action = intent.getAction();

        if ("com.alibaba.wukong.auth.KICKOUT"
                .equals(action)) {
            clearLocalCache();
        } else if ("com.alibaba.wukong.auth.LOGOUT".equals(action)) {
            clearLocalCache();
        } else if ("com.alibaba.wukong.auth.LOGIN".equals(action)) {
            initLocalCache();
        }
    }

    private void initLocalCache() {
        // 登录成功
        EventHelper.getInstance().post(new EventHelper.EventWukongLogin());
        IMSupport.instance().wukongInit();
    }

    private void clearLocalCache() {
        EventHelper.getInstance().post(new EventHelper.EventWukongLogout());
        IMSupport.instance().wukongClear();
    }
}
