/*
 * Wraps CollectionParams as the parameter of the fav-status-change event; getParam returns the
 * very reference passed to the constructor, so later changes to it reach handlers.
 */
package com.taobao.android.detail.sdk.event.fav;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.CollectionParams;
import com.taobao.android.trade.event.Event;

/**
 * 收藏状态改变绑定事件
 */
public class FavStatusChangedEvent implements Event {
    public CollectionParams params;

    public FavStatusChangedEvent(CollectionParams params) {
        this.params = params;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_FAV_STATUS_CHANGE;
    }

    @Override
    public Object getParam() {
        return params;
    }
}
