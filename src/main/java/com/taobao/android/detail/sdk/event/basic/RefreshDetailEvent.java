/*
 * Carries the refresh-detail event id but no parameter, since getParam returns null, so handlers
 * must read areaId and jhsRefreshParams directly from the event.
 */
package com.taobao.android.detail.sdk.event.basic;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.JhsRefreshParams;
import com.taobao.android.trade.event.Event;

public class RefreshDetailEvent implements Event {
    public String areaId;
    public JhsRefreshParams jhsRefreshParams;

    /**
     * @return 当前事件所绑定的事件号
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_REFRESH_DETAIL;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
