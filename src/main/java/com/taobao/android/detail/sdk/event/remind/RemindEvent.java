/*
 * Event carrying a MsgParams under EventDefs.EVENT_ID_SET_REMIND; the public obj field and
 * getParam give the same object.
 */
package com.taobao.android.detail.sdk.event.remind;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.MsgParams;
import com.taobao.android.trade.event.Event;

/**
 * 提醒事件
 */

public class RemindEvent implements Event {

    /**
     * Public and mutable, so reassigning obj changes what getParam returns afterwards.
     */
    public MsgParams obj;

    public RemindEvent(MsgParams params) {
        this.obj = params;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_SET_REMIND;
    }

    @Override
    public Object getParam() {
        return obj;
    }
}
