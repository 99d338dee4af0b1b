/*
 * Event with EventDefs.EVENT_ID_HOT_BUY and no payload; getParam always returns null, so handlers
 * act on the id alone.
 */
package com.taobao.android.detail.sdk.event.hot;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

public class HotBuyEvent implements com.taobao.android.trade.event.Event{
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_HOT_BUY;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
