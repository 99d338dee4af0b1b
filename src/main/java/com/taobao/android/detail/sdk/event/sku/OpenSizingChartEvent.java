/*
 * Event that reports the sizing chart event ID and resolves the chart link from the entrance map
 * in the bundle's resource node.
 */
package com.taobao.android.detail.sdk.event.sku;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.misc.BaseOpenEntryEvent;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.node.ResourceNode;

/**
 * <pre>
 *     desc   : 打开尺码表事件
 * </pre>
 */

public class OpenSizingChartEvent extends BaseOpenEntryEvent {
    NodeBundle mNodeBundle;

    public OpenSizingChartEvent(){

    }

    public OpenSizingChartEvent(NodeBundle data){
        mNodeBundle = data;
    }

    public String getChiMaLink(){
        // Looks up the MAP_KEY_CHIMA entrance and returns its link, or an empty string when the
        // bundle, resource node, map or entry is null. The map is read twice, so the entry must
        // not change between the check and the read.
        return mNodeBundle != null &&
                mNodeBundle.resourceNode != null &&
                mNodeBundle.resourceNode.entrances != null &&
                mNodeBundle.resourceNode.entrances.get(ResourceNode.MAP_KEY_CHIMA) != null
                ? mNodeBundle.resourceNode.entrances.get(ResourceNode.MAP_KEY_CHIMA).link : ""
                ;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_OPEN_SIZING_CHART;
    }
}
