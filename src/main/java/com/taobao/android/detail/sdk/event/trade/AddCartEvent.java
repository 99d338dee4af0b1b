/*
 * Trade event that reports the add-to-cart request ID, passes its TradeParams up to BaseTradeEvent
 * and returns the inherited tradeParams field from getParam.
 */
package com.taobao.android.detail.sdk.event.trade;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.TradeParams;

/**
 * <pre>
 *     desc   : 加入购物车事件
 * </pre>
 */

public class AddCartEvent extends BaseTradeEvent {

    public AddCartEvent() {
    }

    public AddCartEvent(TradeParams tradeParams) {
        super(tradeParams);
    }

    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_REQUEST_ADD_TO_CART;
    }

    /**
     * 交易参数
     *
     * @return
     */
    @Override
    public Object getParam() {
        return tradeParams;
    }
}
