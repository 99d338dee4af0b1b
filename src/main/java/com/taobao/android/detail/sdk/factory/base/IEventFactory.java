/*
 * Turns a template action, together with the current node data, into an event.
 */
package com.taobao.android.detail.sdk.factory.base;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ActionModel;
import com.taobao.android.trade.event.Event;

/**
 * 把模板中的动作变成事件；不认识的动作返回 null
 */
public interface IEventFactory {
    Event make(ActionModel action, NodeBundle node);
}
