/*
 * Event with EventDefs.EVENT_ID_MODIFY_PRICE that carries its data in the public price and
 * subPrice fields; getParam returns null, so handlers must read those fields from the event
 * itself.
 */
package com.taobao.android.detail.sdk.event.price;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.model.node.PriceNode;
import com.taobao.android.trade.event.Event;

/**
 * 修改价格组件数据
 */
public class ModifyPriceEvent implements Event {

    public PriceNode.PriceData price;

    public PriceNode.PriceData subPrice;

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_MODIFY_PRICE;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
