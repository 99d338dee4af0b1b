package com.taobao.android.detail.sdk.event.comment;

import com.taobao.android.detail.sdk.model.node.RateNode;
import com.taobao.android.trade.event.Event;

public class OpenCommentViewEvent implements Event {
    public RateNode.RateKeyword rateKeyword;

    /**
     * This form leaves rateKeyword null, and getParam then returns null as the payload.
     */
    public OpenCommentViewEvent() {
    }

    public OpenCommentViewEvent(RateNode.RateKeyword rateKeyword) {
        this.rateKeyword = rateKeyword;
    }

    @Override
    public int getEventId() {
        return 20501;
    }

    @Override
    public Object getParam() {
        return rateKeyword;
    }
}
