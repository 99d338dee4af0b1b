/*
 * Wraps a SkuPropValueDTO as the parameter of the SKU property-value check event; getParam returns
 * the stored object, or null if the constructor got null.
 */
package com.taobao.android.detail.sdk.event.desc;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.SkuPropValueDTO;
import com.taobao.android.trade.event.Event;

public class CheckSkuEvent implements Event {
    
    public SkuPropValueDTO skuDto;
    
    public CheckSkuEvent(SkuPropValueDTO skuDto) {
        this.skuDto = skuDto;
    }

    /**
     * @return 当前事件所绑定的事件号
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_SKU_CHECK_PROPVALUE;
    }

    @Override
    public Object getParam() {
        return skuDto;
    }

}
