/*
 * Event that reports the add-to-cart success ID and keeps the request parameters in a public
 * field. Because getParam returns null, handlers must read params directly.
 */
package com.taobao.android.detail.sdk.event.trade;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.request.cart.AddBagRequestParams;
import com.taobao.android.trade.event.Event;

/**
 * <pre>
 *     desc   : 购物车加入成功事件
 * </pre>
 */

public class AddCartSuccessEvent implements Event {

    public AddBagRequestParams params;

    public AddCartSuccessEvent(AddBagRequestParams params) {
        this.params = params;
    }

    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_ADD_TO_CART_SUCCESS;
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
