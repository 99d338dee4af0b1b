/*
 * Default event factory that hands the action to EventMapper.
 */
package com.taobao.android.detail.sdk.factory.impl;

import com.taobao.android.detail.sdk.event.EventMapper;
import com.taobao.android.detail.sdk.factory.base.IEventFactory;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ActionModel;
import com.taobao.android.trade.event.Event;

/**
 * 默认的事件工厂：按动作的 key 由 EventMapper 建事件
 */
public class EventFactory implements IEventFactory {
    @Override
    public Event make(ActionModel action, NodeBundle node) {
        // The node bundle is not used; the resulting event depends only on the action.
        return EventMapper.getEvent(action);
    }
}
