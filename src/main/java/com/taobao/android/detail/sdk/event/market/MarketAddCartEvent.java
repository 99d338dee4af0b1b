/*
 * AddCartEvent subclass that hands its trade params to the superclass constructor but reports
 * EventDefs.EVENT_ID_REQUEST_ADD_TO_CART_MARKET, so it is dispatched under the market add-to-cart
 * id.
 */
package com.taobao.android.detail.sdk.event.market;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.TradeParams;
import com.taobao.android.detail.sdk.event.trade.AddCartEvent;

/**
 * 市场加购事件
 */

public class MarketAddCartEvent extends AddCartEvent {

    /**
     * @param params 购物参数
     */
    public MarketAddCartEvent(TradeParams params) {
        super(params);
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_REQUEST_ADD_TO_CART_MARKET;
    }
}
