package com.taobao.android.detail.sdk.event.size;

import com.taobao.android.trade.event.Event;

import pnf.this_.object.does.not.Exist;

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
        Exist.b(Exist.a() ? 1 : 0);
        // Fixed ID 29910; the matching open event uses 29911, so the two must stay distinct.
        return 29910;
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
