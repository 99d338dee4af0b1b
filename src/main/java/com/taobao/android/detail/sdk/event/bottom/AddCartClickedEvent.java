/*
 * Signals an add-to-cart click on the bottom bar under its fixed event id, carrying no data
 * because getParam returns null.
 */
package com.taobao.android.detail.sdk.event.bottom;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

public class AddCartClickedEvent implements Event {
    /**
     * @return 当前事件所绑定的事件号
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_BOTTOM_BAR_ADDCART_CLICKED;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
