/*
 * Event carrying one item id, taken from a NodeBundle's item node and returned by getParam under
 * EventDefs.EVENT_ID_OPEN_JUHUASAN_COUPON.
 */
package com.taobao.android.detail.sdk.event.jhs;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.trade.event.Event;

/**
 * 聚划算券事件，参数为商品id.
 */
public class JhsCouponEvent implements Event {

    private String mItemId;

    public JhsCouponEvent(NodeBundle nodeBundleBasic) {
        // With a null bundle or a null item node, mItemId stays null, and getParam then returns
        // null instead of throwing.
        if(nodeBundleBasic != null && nodeBundleBasic.itemNode != null){
            mItemId = nodeBundleBasic.itemNode.itemId;
        }
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_OPEN_JUHUASAN_COUPON;
    }

    @Override
    public Object getParam() {
        return mItemId;
    }
}
