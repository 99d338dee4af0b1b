/*
 * Subscribes a new instance to EventHelper's login and logout events. monitor creates the
 * instance, and the constructor posts the registration to the main dispatch queue, so subscription
 * happens asynchronously, after monitor returns.
 */
package com.taobao.ishopping.live;

import com.squareup.otto.Subscribe;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.ishopping.common.util.EventHelper;

public class UserEventMonitor {

    public static void monitor() {
        new UserEventMonitor();
    }

    private UserEventMonitor() {
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                EventHelper.getInstance().register(UserEventMonitor.this);
            }
        });
    }

    @Subscribe
    public void onEventLogin(EventHelper.EventLoginSuccess event) {
    }

    @Subscribe
    public void onEventLogout(EventHelper.EventLogout event) {
    }

}
