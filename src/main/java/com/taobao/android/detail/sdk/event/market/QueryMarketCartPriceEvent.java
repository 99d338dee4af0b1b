/*
 * Parameterless event with id EventDefs.EVENT_ID_DO_QUERY_MARKET_BAG_PRICE; getParam always
 * returns null, so handlers react to the id alone.
 */
package com.taobao.android.detail.sdk.event.market;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

/**
 * 通用业务: 价格组件去请求cart数据
 */
public class QueryMarketCartPriceEvent implements com.taobao.android.trade.event.Event {

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_DO_QUERY_MARKET_BAG_PRICE;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
