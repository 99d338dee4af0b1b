/*
 * Event without parameters that reports EVENT_ID_OPEN_SETTING_DIALOG, which is 20000 + 3 = 20003;
 * getParam returns null.
 */
package com.taobao.android.detail.sdk.event.basic;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

/**
 * 打开设置对话框的事件
 */
public class OpenSettingDialogEvent implements Event {
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_OPEN_SETTING_DIALOG;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
