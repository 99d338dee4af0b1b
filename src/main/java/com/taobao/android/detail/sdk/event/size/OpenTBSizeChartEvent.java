/*
 * Event that reports the open-size-chart event ID and returns no parameter from getParam, so
 * handlers must read any extra data from its fields.
 */
package com.taobao.android.detail.sdk.event.size;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

/**
 * <pre>
 *     desc   : 打开尺码表事件
 * </pre>
 */

public class OpenTBSizeChartEvent implements Event {

    /**
     * Set by the sender and not carried by getParam, so a receiver has to read this flag from the
     * event object itself.
     */
    public boolean forceUpdate;

    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_OPEN_TB_SIZE_CHART;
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
