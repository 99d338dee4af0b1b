/*
 * Event with no payload that reports the close-size-chart event ID, so anything dispatching on
 * getEventId can route it to its handler.
 */
package com.taobao.android.detail.sdk.event.size;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

/**
 * <pre>
 *     desc   : 关闭尺码表事件
 * </pre>
 */

public class CloseTBSizeChartEvent implements Event {
    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_CLOSE_TB_SIZE_CHART;
    }

    /**
     * 无事件参数
     *
     * @return
     */
    @Override
    public Object getParam() {
        return null;
    }
}
