/*
 * Event that reports the seckill buy navigation ID and carries trade parameters, exposed both as
 * the public params field and through getParam.
 */
package com.taobao.android.detail.sdk.event.trade;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.BaseTradeParams;
import com.taobao.android.trade.event.Event;

/**
 * <pre>
 *     desc   : 通知开启秒杀流程请求事件
 * </pre>
 */

public class StartSecKillEvent implements Event {

    public StartSecKillEvent(BaseTradeParams params) {
        this.params = params;
    }

    /**
     * Declared after the constructor, which still works because Java field declaration order does
     * not affect assignment inside a constructor.
     */
    public BaseTradeParams params;
    /**
     * 事件ID {@link Event#getEventId()}
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_NAVI_TO_BUY_SECKILL;
    }

    /**
     * 事件参数{@link Event#getParam()}
     *
     * @return
     */
    @Override
    public Object getParam() {
        return params;
    }
}
