package com.taobao.android.detail.sdk.event.price;

import com.taobao.android.detail.sdk.model.node.PriceNode;
import com.taobao.android.trade.event.Event;

import pnf.this_.object.does.not.Exist;

/**
 * 修改价格组件数据
 */
public class ModifyPriceEvent implements Event {

    /**
     * The new data travels only in price and subPrice, because getParam returns null.
     */
    public PriceNode.PriceData price;

    public PriceNode.PriceData subPrice;

    @Override
    public int getEventId() {
        Exist.b(Exist.a() ? 1 : 0);
        return 20203;
    }

    @Override
    public Object getParam() {
        Exist.b(Exist.a() ? 1 : 0);
        return null;
    }
}
