/*
 * Turns a template ActionModel into a concrete event by matching its key against a fixed set of
 * action names. Only the open_url branch forwards action.params to the event; the other events are
 * built without data.
 */
package com.taobao.android.detail.sdk.event;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.event.basic.GoBackEvent;
import com.taobao.android.detail.sdk.event.basic.OpenUrlEvent;
import com.taobao.android.detail.sdk.event.sku.OpenInterSizingChartEvent;
import com.taobao.android.detail.sdk.event.sku.OpenSizingChartEvent;
import com.taobao.android.detail.sdk.event.title.ShareEvent;
import com.taobao.android.detail.sdk.model.template.ActionModel;
import com.taobao.android.trade.event.Event;

public class EventMapper {

    /**
     * Returns null for a null action, an empty key, or a key outside the five names checked. For
     * example, key "back" yields a GoBackEvent, while key "buy" yields null.
     */
    public static Event getEvent(ActionModel action) {
        Event event = null;
        if (action == null || TextUtils.isEmpty(action.key)) {
            return event;
        }
        if ("open_url".equals(action.key)) {
            event = new OpenUrlEvent(action.params);
        } else if ("back".equals(action.key)) {
            event = new GoBackEvent();
        } else if ("share".equals(action.key)) {
            event = new ShareEvent();
        } else if ("open_inter_sizing_chart".equals(action.key)) {
            event = new OpenInterSizingChartEvent();
        } else if ("open_sizing_chart".equals(action.key)) {
            event = new OpenSizingChartEvent();
        }
        return event;
    }
}
