/*
 * Keeps the ACCS user binding in step with login state. monitor creates an instance that registers
 * itself on EventHelper's bus from the main queue. The handlers then bind the current user ID on
 * login success and unbind on logout.
 */
package com.taobao.ishopping.common;

import com.squareup.otto.Subscribe;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.ishopping.common.accs.TaobaoAccsFacade;
import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.user.UserManager;

public class UserEventMonitor {
    public static void monitor() {
        new UserEventMonitor();
    }

    private UserEventMonitor() {
        // Registration runs asynchronously, so events posted before it runs are not delivered to
        // this instance.
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                EventHelper.getInstance().register(UserEventMonitor.this);
            }
        });
    }

    @Subscribe
    public void onEventLogin(EventHelper.EventLoginSuccess event) {
        LogTimber.d("onEventLogin");
        // The numeric user ID is converted to a string for the bind call.
        TaobaoAccsFacade.bindUser(AppUtil.getAppGlobalContext(), String.valueOf(UserManager.getInstance().getUserId()));
    }

    @Subscribe
    public void onEventLogout(EventHelper.EventLogout event) {
        LogTimber.d("onEventLogout");
        TaobaoAccsFacade.unbindUser(AppUtil.getAppGlobalContext());
    }

}
