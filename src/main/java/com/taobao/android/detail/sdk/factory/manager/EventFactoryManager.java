/*
 * Holds one list of event factories and turns an action model into an event by asking each factory
 * in turn until one returns a non-null event. The instance is created on first use through a
 * holder class. Because calling getInstance from outside first initializes this class, the static
 * block has registered EventFactory at normal priority before any outside caller gets the
 * instance.
 */
package com.taobao.android.detail.sdk.factory.manager;

import android.util.Pair;

import com.taobao.android.detail.sdk.factory.base.IEventFactory;
import com.taobao.android.detail.sdk.factory.impl.EventFactory;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ActionModel;
import com.taobao.android.trade.event.Event;

import java.util.ArrayList;

public class EventFactoryManager extends AbsFactoryManager<IEventFactory> {

    static {
        EventFactoryManager manager = EventFactoryManager.getInstance();
        IEventFactory mainFactory = new EventFactory();
        manager.registerFactory(mainFactory, NORM_PRIORITY);
    }

    private ArrayList<Pair<Integer, IEventFactory>> mEventFactories =
            new ArrayList<Pair<Integer, IEventFactory>>();

    private EventFactoryManager() {
    }

    public static EventFactoryManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void registerFactory(IEventFactory factory, int priority) {
        addFactory(factory, priority, mEventFactories);
    }

    public Event makeEvent(ActionModel action, NodeBundle node) {
        Event event = null;
        // Walks the list from the front, from lowest to highest priority, and stops at the first
        // non-null event. If no factory matches or none is registered, the result is null.
        for (Pair<Integer, IEventFactory> item : mEventFactories) {
            IEventFactory factory = item.second;
            event = factory.make(action, node);
            if (event != null) {
                break;
            }
        }
        return event;
    }

    private static class InstanceHolder {
        private static final EventFactoryManager instance = new EventFactoryManager();
    }
}
