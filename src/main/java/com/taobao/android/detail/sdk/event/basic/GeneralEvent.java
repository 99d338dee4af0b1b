/*
 * Event whose id is chosen by the caller at construction, with an optional extra object kept in
 * field o; getParam always returns null.
 */
package com.taobao.android.detail.sdk.event.basic;

import com.taobao.android.trade.event.Event;

/**
 * 通用事件
 */
public class GeneralEvent implements Event {

    public int eventId;
    public Object o;

    public GeneralEvent(int eventId) {
        this.eventId = eventId;
    }

    public GeneralEvent(int eventId, Object o) {
        this.eventId = eventId;
        this.o = o;
    }

    @Override
    public int getEventId() {
        return eventId;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
