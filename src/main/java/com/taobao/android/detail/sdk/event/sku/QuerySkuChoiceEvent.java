/*
 * Event with no payload that reports the query-sku-choice event ID, letting a handler keyed on
 * that ID answer with the current sku selection.
 */
package com.taobao.android.detail.sdk.event.sku;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

/**
 * <pre>
 *     desc   : 查询sku已选值
 * </pre>
 */

public class QuerySkuChoiceEvent implements Event {

    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_QUERY_SKU_CHOICE;
    }

    /**
     * 无事件参数
     *
     * @return
     */
    @Override
    public Object getParam() {
        return null;
    }
}
