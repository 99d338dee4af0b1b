/*
 * Event that reports the sku-change event ID and carries the new selection, exposed both as a
 * public field and through getParam.
 */
package com.taobao.android.detail.sdk.event.sku;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;
import com.taobao.tao.newsku.NewSkuModel;

/**
 * <pre>
 *     desc   : sku已选值变化
 * </pre>
 */

public class SkuChoiceChangedEvent implements Event {

    public NewSkuModel.SkuChoiceVO skuChoice;

    public SkuChoiceChangedEvent(NewSkuModel.SkuChoiceVO skuChoice) {
        this.skuChoice = skuChoice;
    }

    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_SKU_CHANGE;
    }


    /**
     * sku已选值
     *
     * @return
     */
    @Override
    public Object getParam() {
        // Returns the same object held in skuChoice, so a change made through either path is seen
        // through the other.
        return skuChoice;
    }
}
