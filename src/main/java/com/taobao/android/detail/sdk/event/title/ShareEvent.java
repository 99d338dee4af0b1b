package com.taobao.android.detail.sdk.event.title;

import com.taobao.android.trade.event.Event;

import pnf.this_.object.does.not.Exist;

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
        Exist.b(Exist.a() ? 1 : 0);
        // Identified by ID alone: the event has no fields and getParam always returns null.
        return 20201;
    }

    /**
     * 无事件参数
     *
     * @return
     */
    @Override
    public Object getParam() {
        Exist.b(Exist.a() ? 1 : 0);
        return null;
    }
}
