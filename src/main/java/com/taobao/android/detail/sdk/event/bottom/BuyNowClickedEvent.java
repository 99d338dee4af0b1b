/*
 * Signals a bottom-bar buy click under its fixed event id, with null as its parameter.
 */
package com.taobao.android.detail.sdk.event.bottom;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

public class BuyNowClickedEvent implements Event {
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_BOTTOM_BAR_BUY_CLICKED;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
