/*
 * Event wrapping the caller's JoinJhsParams, which getParam returns unchanged under
 * EventDefs.EVENT_ID_REQUEST_JOIN_JHS.
 */
package com.taobao.android.detail.sdk.event.jhs;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.JoinJhsParams;
import com.taobao.android.trade.event.Event;

public class JoinJhsEvent implements Event {

    /**
     * Public and not final, so it can be replaced after construction; getParam returns whatever it
     * holds at call time, null included.
     */
    public JoinJhsParams joinJhsParams;

    public JoinJhsEvent(JoinJhsParams params) {
        this.joinJhsParams = params;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_REQUEST_JOIN_JHS;
    }

    @Override
    public Object getParam() {
        return joinJhsParams;
    }
}
