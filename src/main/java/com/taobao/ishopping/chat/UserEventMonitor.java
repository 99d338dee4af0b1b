/*
 * Links account login and logout events to the IM session. Once registered on the Otto event bus,
 * a login event starts IM login unless already logged in, and a logout event logs out of the IM
 * auth service.
 */
package com.taobao.ishopping.chat;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.IMEngine;
import com.squareup.otto.Subscribe;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.common.util.EventHelper;

public class UserEventMonitor {

    public static void monitor() {
        new UserEventMonitor();
    }

    private UserEventMonitor() {
        // Events posted before this queued registration runs are not delivered to this instance.
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                EventHelper.getInstance().register(UserEventMonitor.this);
            }
        });
    }

    @Subscribe
    public void onEventLogin(EventHelper.EventLoginSuccess event) {
        if (!IMSupport.instance().isLogin()){
            IMSupport.instance().startIMLogin();
        }
    }

    @Subscribe
    public void onEventLogout(EventHelper.EventLogout event) {
       // Unlike login, this has no isLogin check.
       IMEngine.getIMService(AuthService.class).logout();
    }
}
