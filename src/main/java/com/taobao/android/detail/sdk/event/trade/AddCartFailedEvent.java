/*
 * Event that reports the add-to-cart failure ID and keeps the request parameters in a public
 * field. Because getParam returns null, handlers must read params directly.
 */
package com.taobao.android.detail.sdk.event.trade;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.request.cart.AddBagRequestParams;
import com.taobao.android.trade.event.Event;

/**
 * <pre>
 *     desc   : 购物车加入失败事件
 * </pre>
 */

public class AddCartFailedEvent implements Event {

    public AddBagRequestParams params;

    public AddCartFailedEvent(AddBagRequestParams params) {
        this.params = params;
    }

    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_ADD_TO_CART_FAILED;
    }

    /**
     * 无事件参数
     *
     * @return
     */
    @Override
    public Object getParam() {
        // Returns null even though params is set, so dispatch code relying on getParam sees no
        // payload.
        return null;
    }
}
