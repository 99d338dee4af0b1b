/*
 * Requests the item comment view under its fixed event id, optionally with a RateKeyword. The
 * no-argument constructor leaves the keyword null, and getParam then returns null.
 */
package com.taobao.android.detail.sdk.event.comment;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.model.node.RateNode;
import com.taobao.android.trade.event.Event;

public class OpenCommentViewEvent implements Event {
    public RateNode.RateKeyword rateKeyword;

    public OpenCommentViewEvent() {
    }

    public OpenCommentViewEvent(RateNode.RateKeyword rateKeyword) {
        this.rateKeyword = rateKeyword;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_VIEW_ITEM_COMMENT;
    }

    @Override
    public Object getParam() {
        return rateKeyword;
    }
}
