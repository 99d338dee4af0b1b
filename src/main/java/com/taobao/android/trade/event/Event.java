package com.taobao.android.trade.event;

/**
 * 事件：由 eventId 分发，携带参数
 */
public interface Event {

    int getEventId();

    Object getParam();
}
