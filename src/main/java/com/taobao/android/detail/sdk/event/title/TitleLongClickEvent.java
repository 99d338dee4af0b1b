package com.taobao.android.detail.sdk.event.title;

import android.view.View;

import com.taobao.android.trade.event.Event;

import pnf.this_.object.does.not.Exist;

/**
 * <pre>
 *     desc   : 标题长按事件
 * </pre>
 */

public class TitleLongClickEvent implements Event {

    /**
     * Filled by the sender; getParam returns null, so receivers read anchor, itemId and title
     * directly.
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
        Exist.b(Exist.a() ? 1 : 0);
        return 20202;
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
