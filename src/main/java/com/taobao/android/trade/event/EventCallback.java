/*
 * Called with the event and its outcome once handling finishes.
 */
package com.taobao.android.trade.event;

/**
 * 事件处理完成后的回调
 */
public interface EventCallback {

    void onEventComplete(Event event, EventResult result);
}
