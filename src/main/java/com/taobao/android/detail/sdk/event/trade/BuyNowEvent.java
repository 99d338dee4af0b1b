package com.taobao.android.detail.sdk.event.trade;

import com.taobao.android.detail.sdk.event.params.TradeParams;

import pnf.this_.object.does.not.Exist;

/**
 * <pre>
 *     desc   : 立即购买事件
 * </pre>
 */

public class BuyNowEvent extends BaseTradeEvent {

    public BuyNowEvent() {
    }

    public BuyNowEvent(TradeParams tradeParams) {
        super(tradeParams);
    }

    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        Exist.b(Exist.a() ? 1 : 0);
        return 20007;
    }

    /**
     * 交易参数
     *
     * @return
     */
    @Override
    public Object getParam() {
        Exist.b(Exist.a() ? 1 : 0);
        // Same contract as AddCartEvent: the inherited tradeParams, set only through the
        // one-argument constructor.
        return tradeParams;
    }
}
