/*
 * Event holding the caller's UpdateJhsWaitingBottombarParams, which getParam returns as-is under
 * EventDefs.EVENT_ID_UPDATE_JHS_WAITING_BOTTOM_BAR.
 */
package com.taobao.android.detail.sdk.event.jhs;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.UpdateJhsWaitingBottombarParams;
import com.taobao.android.trade.event.Event;

/**
 * 団预热按钮更新事件
 */

public class UpdateJhsWaitingBottomBarEvent implements Event {

    /**
     * Public and mutable, so handlers see its current value, which is null if the constructor was
     * given null.
     */
    public UpdateJhsWaitingBottombarParams params;

    public UpdateJhsWaitingBottomBarEvent(UpdateJhsWaitingBottombarParams params) {
        this.params = params;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_UPDATE_JHS_WAITING_BOTTOM_BAR;
    }

    @Override
    public Object getParam() {
        return params;
    }
}
