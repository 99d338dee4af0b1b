/*
 * Reduces the outcome of handling an event to success or failure.
 */
package com.taobao.android.trade.event;

/**
 * 事件处理结果
 */
public interface EventResult {

    boolean isSuccess();
}
