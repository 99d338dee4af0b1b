/*
 * Plain event whose id, payload and optional callback are public fields set by the sender;
 * getEventId and getParam return eventId and params exactly as stored.
 */
package com.taobao.android.detail.sdk.event;

import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventCallback;

import java.io.Serializable;

public class DetailEvent implements Event, Serializable {

    /**
     * eventId
     */
    public int         eventId;

    /**
     * data
     */
    public Object      params;

    /**
     * callback
     */
    public EventCallback callback;

    @Override
    public int getEventId() {
        return eventId;
    }

    @Override
    public Object getParam() {
        return params;
    }

}
