/*
 * An event whose id is supplied by the caller rather than fixed; getParam returns null, so
 * handlers read enablePreload from the event itself.
 */
package com.taobao.android.detail.sdk.event.desc;

import com.taobao.android.trade.event.Event;

public class DescPageEvent implements Event {
    public int eventId;
    /**
     * 是否开启预加载
     */
    public boolean enablePreload;

    public DescPageEvent(int eventId) {
        this.eventId = eventId;
    }

    /**
     * @return 当前事件所绑定的事件号
     */
    @Override
    public int getEventId() {
        return eventId;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
