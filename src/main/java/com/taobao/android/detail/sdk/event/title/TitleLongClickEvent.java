/*
 * Event that reports the title long-click event ID and passes its data only through public fields,
 * since getParam returns null.
 */
package com.taobao.android.detail.sdk.event.title;

import android.view.View;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

/**
 * <pre>
 *     desc   : 标题长按事件
 * </pre>
 */

public class TitleLongClickEvent implements Event {

    /**
     * Sender fills these fields, and handlers must read anchor, itemId and title from the event
     * itself rather than from getParam.
     */
    public View anchor;
    public String itemId;
    public String title;

    /**
     * 事件ID
     *
     * @return
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_TITLE_LONG_CLICK;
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
