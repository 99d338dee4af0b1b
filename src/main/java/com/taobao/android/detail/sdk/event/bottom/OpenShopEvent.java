/*
 * Wraps NaviToShopParams as the parameter of the open-shop event; getParam returns the same object
 * the constructor stored, null included.
 */
package com.taobao.android.detail.sdk.event.bottom;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.NaviToShopParams;
import com.taobao.android.trade.event.Event;

public class OpenShopEvent implements Event {
    public NaviToShopParams params;

    public OpenShopEvent(NaviToShopParams params) {
        this.params = params;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_OPEN_SHOP;
    }

    @Override
    public Object getParam() {
        return params;
    }
}
