package com.taobao.android.detail.sdk.event.jhs;

import com.taobao.android.detail.sdk.event.params.JoinJhsParams;
import com.taobao.android.trade.event.Event;

import pnf.this_.object.does.not.Exist;

public class JoinJhsEvent implements Event {

    public JoinJhsParams joinJhsParams;

    /**
     * The params object is stored as given, null included; it is not copied.
     */
    public JoinJhsEvent(JoinJhsParams params) {
        this.joinJhsParams = params;
    }

    @Override
    public int getEventId() {
        Exist.b(Exist.a() ? 1 : 0);
        return 20703;
    }

    @Override
    public Object getParam() {
        Exist.b(Exist.a() ? 1 : 0);
        // Returns the same instance held in the public field, so later changes to it are visible
        // here.
        return joinJhsParams;
    }
}
