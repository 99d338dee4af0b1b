/*
 * Event that reports the international sizing chart event ID and hands receivers both a chart URL
 * read out of a NodeBundle and a fixed title.
 */
package com.taobao.android.detail.sdk.event.sku;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.misc.BaseOpenEntryEvent;
import com.taobao.android.detail.sdk.model.node.NodeBundle;

/**
 * <pre>
 *     desc   : 打开标准国际尺码表事件
 * </pre>
 */

public class OpenInterSizingChartEvent extends BaseOpenEntryEvent {

    NodeBundle mNodeBundle;

    public OpenInterSizingChartEvent(){

    }

    public OpenInterSizingChartEvent(NodeBundle data){
        mNodeBundle = data;
    }

    public String getSizingChartUrl(){
        // Walks NodeBundle to verticalNode to hkNode and returns an empty string if any step is
        // null, including when the no-argument constructor left mNodeBundle unset.
        return mNodeBundle != null &&
                mNodeBundle.verticalNode != null &&
                mNodeBundle.verticalNode.hkNode != null
                ? mNodeBundle.verticalNode.hkNode.sizingChartUrl : ""
                ;
    }

    public String getTitle() {
        // Fixed display title, the same for every instance whatever bundle it holds.
        return "国际尺码对照表";
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_OPEN_INTER_SIZING_CHART;
    }

}
