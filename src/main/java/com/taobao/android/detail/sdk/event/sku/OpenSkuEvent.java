/*
 * Event that asks for the sku panel to open, carrying a bottom-bar style object as its parameter
 * and three optional button backgrounds as public fields.
 */
package com.taobao.android.detail.sdk.event.sku;

import android.graphics.drawable.Drawable;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.SkuBottomBarStyleDTO;
import com.taobao.android.trade.event.Event;

/**
 * <pre>
 *     desc   : 打开sku事件
 * </pre>
 */

public class OpenSkuEvent implements Event {

    /**
     * These drawables are not returned by getParam, so receivers read them directly from the
     * event, and they stay null unless the sender assigns them.
     */
    public Drawable buyBtnBg;
    public Drawable cartBtnBg;
    public Drawable confirmBtnBg;

    public SkuBottomBarStyleDTO skuBottomBarStyleDTO;

    public OpenSkuEvent(SkuBottomBarStyleDTO skuBottomBarStyleDTO) {
        this.skuBottomBarStyleDTO = skuBottomBarStyleDTO;
    }

    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_OPEN_SKU;
    }

    /**
     * sku底栏样式参数
     *
     * @return
     */
    @Override
    public Object getParam() {
        // Returns the constructor's style object unchanged, which is null if null was passed in.
        return skuBottomBarStyleDTO;
    }


}
