/*
 * Event with no payload that reports the share event ID, so a dispatcher keyed on getEventId can
 * hand it to a share handler.
 */
package com.taobao.android.detail.sdk.event.title;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

/**
 * <pre>
 *     desc   : 分享事件
 * </pre>
 */

public class ShareEvent implements Event {
    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_SHARE;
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
