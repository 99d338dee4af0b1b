/*
 * getDefault hands out one shared instance, which keeps a subscriber list and dispatches each
 * posted event to matching onEvent methods by reflection.
 */
package com.taobao.tao.amp.eventbus;

import com.taobao.tao.amp.utils.AmpLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The AMP layer's event bus: a posted event reaches every registered subscriber's one-argument
 * onEvent method whose parameter type fits the event, on the posting thread.
 */
public class EventBus {
    private static final String TAG = "amp_sdk:EventBus";
    private static final EventBus DEFAULT = new EventBus();

    /**
     * Copy-on-write lets post walk a snapshot while other threads register or unregister; a
     * subscriber added during a post misses that event.
     */
    private final List<Object> mSubscribers = new CopyOnWriteArrayList<Object>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Object subscriber : mSubscribers) {
            // getMethods yields only public methods, inherited ones included. Each onEvent whose
            // parameter accepts the event is called, so one event can reach several overloads of
            // one subscriber.
            for (Method method : subscriber.getClass().getMethods()) {
                if ("onEvent".equals(method.getName()) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        // A failing handler is logged, and the loop goes on to the remaining
                        // methods and subscribers.
                        method.invoke(subscriber, event);
                    } catch (Exception e) {
                        AmpLog.Loge(TAG, "post error:", e);
                    }
                }
            }
        }
    }
}
