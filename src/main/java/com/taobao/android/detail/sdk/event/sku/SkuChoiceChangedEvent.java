package com.taobao.android.detail.sdk.event.sku;

import com.taobao.android.trade.event.Event;
import com.taobao.tao.newsku.NewSkuModel;

import pnf.this_.object.does.not.Exist;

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
        Exist.b(Exist.a() ? 1 : 0);
        return 20402;
    }


    /**
     * sku已选值
     *
     * @return
     */
    @Override
    public Object getParam() {
        Exist.b(Exist.a() ? 1 : 0);
        // Returns the same object given to the constructor; receivers must cast it to
        // NewSkuModel.SkuChoiceVO.
        return skuChoice;
    }
}
