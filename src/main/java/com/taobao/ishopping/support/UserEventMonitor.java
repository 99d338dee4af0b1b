/*
 * Keeps network, analytics and crash-report identity in line with login state by subscribing to
 * the EventHelper bus. monitor() builds an instance and keeps no reference to it. The constructor
 * registers the instance on the bus from the main dispatch queue. On login, the session ecode and
 * sid go to the network config and the user goes to analytics and crash reporting. On logout, only
 * the analytics account is cleared.
 */
package com.taobao.ishopping.support;

import com.alibaba.android.anynetwork.core.AnyNetworkManager;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.squareup.otto.Subscribe;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.user.UserManager;
import com.ut.mini.UTAnalytics;

public class UserEventMonitor {
    
    public static void monitor() {
        new UserEventMonitor();
    }
    
    private UserEventMonitor() {
        // Registration is queued asynchronously on the main queue, so login events posted before
        // it runs are not received.
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                EventHelper.getInstance().register(UserEventMonitor.this);
            }
        });
    }
    
    @Subscribe
    public void onEventLogin(EventHelper.EventLoginSuccess event) {
        LogTimber.e("onEventLogin");
        AnyNetworkManager.getConfig().setNetworkMtopEcode(UserManager.getInstance().getEcode());
        AnyNetworkManager.getConfig().setNetworkMtopSid(UserManager.getInstance().getSid());

        // The numeric user id is converted with String.valueOf for the analytics account.
        UTAnalytics.getInstance().updateUserAccount(UserManager.getInstance().getNick(), String.valueOf(UserManager.getInstance().getUserId()));
        MotuCrashReporter.getInstance().setUserNick(UserManager.getInstance().getNick());
    }
    
    @Subscribe
    public void onEventLogout(EventHelper.EventLogout event) {
        LogTimber.e("onEventLogout");
        // Empty strings clear the analytics account; the network sid, ecode and crash-report nick
        // are left as they were.
        UTAnalytics.getInstance().updateUserAccount("", "");
    }
    
}
