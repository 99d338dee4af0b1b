/*
 * Trade event that reports the buy-now navigation ID, passes its TradeParams up to BaseTradeEvent
 * and returns the inherited tradeParams field from getParam.
 */
package com.taobao.android.detail.sdk.event.trade;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.TradeParams;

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
        return EventDefs.EVENT_ID_NAVI_TO_BUY;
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
