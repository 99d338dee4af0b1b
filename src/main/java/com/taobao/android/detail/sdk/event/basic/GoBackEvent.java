/*
 * Event without parameters that reports EVENT_ID_GO_BACK (20002); EventMapper creates it for the
 * "back" action key.
 */
package com.taobao.android.detail.sdk.event.basic;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

public class GoBackEvent implements Event {

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_GO_BACK;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
