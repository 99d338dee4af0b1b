/*
 * Event carrying a RemindJhsWaitingParams under EventDefs.EVENT_ID_REMIND_JHS_WAITING, either
 * passed in ready-made or built field by field from a fastjson object.
 */
package com.taobao.android.detail.sdk.event.jhs;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.RemindJhsWaitingParams;
import com.taobao.android.trade.event.Event;

public class RemindJhsWaitingEvent implements Event {

    public RemindJhsWaitingParams params;

    public RemindJhsWaitingEvent(RemindJhsWaitingParams params) {
        this.params = params;
    }

    /**
     * A null object throws NullPointerException. Missing string keys give null, and getLongValue
     * gives 0 for a missing time, so no startTime key means startTime 0.
     */
    public RemindJhsWaitingEvent(JSONObject object) {
        String itemId = object.getString("itemId");
        long startTime = object.getLongValue("startTime");
        long endTime = object.getLongValue("endTime");
        String itemUrl = object.getString("itemUrl");
        String title = object.getString("title");
        String salesSite = object.getString("salesSite");
        // Only the id and the two times go through the constructor; title, item url and sales site
        // are set as fields afterwards.
        params = new RemindJhsWaitingParams(itemId, startTime, endTime);
        params.title = title;
        params.itemUrl = itemUrl;
        params.salesSite = salesSite;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_REMIND_JHS_WAITING;
    }

    @Override
    public Object getParam() {
        return params;
    }
}
