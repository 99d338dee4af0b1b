/*
 * Base event that carries one TradeParams; subclasses supply the concrete trade event.
 */
package com.taobao.android.detail.sdk.event.trade;

import com.taobao.android.detail.sdk.event.params.TradeParams;
import com.taobao.android.trade.event.Event;

/**
 * 交易事件（购买、加入购物车），携带交易参数
 */
public abstract class BaseTradeEvent implements Event {

    public TradeParams tradeParams;

    /**
     * Leaves tradeParams null until it is set.
     */
    public BaseTradeEvent() {
    }

    public BaseTradeEvent(TradeParams tradeParams) {
        this.tradeParams = tradeParams;
    }
}
