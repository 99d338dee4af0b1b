package com.taobao.android.detail.sdk.event.sku;

import com.taobao.android.trade.event.Event;

import pnf.this_.object.does.not.Exist;

/**
 * <pre>
 *     desc   : 查询sku已选值
 * </pre>
 */

public class QuerySkuChoiceEvent implements Event {

    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        Exist.b(Exist.a() ? 1 : 0);
        // Receivers key on ID 20015 alone; getParam always returns null.
        return 20015;
    }

    /**
     * 无事件参数
     *
     * @return
     */
    @Override
    public Object getParam() {
        Exist.b(Exist.a() ? 1 : 0);
        return null;
    }
}
