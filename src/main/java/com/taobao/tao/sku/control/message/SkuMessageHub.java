/*
 * Dispatches each event to the preprocessors in order and stops at the first that returns true.
 * Otherwise every consumer is called, and the result is true if any of them returned true. Both
 * lists ignore null and already-registered consumers, compared with equals. destroy empties both
 * lists.
 */
package com.taobao.tao.sku.control.message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的实现，按加入顺序分发
 */
public class SkuMessageHub implements ISkuMessageHub {

    private final List<ISkuMessageConsumer> mPreprocessors = new ArrayList<ISkuMessageConsumer>();
    private final List<ISkuMessageConsumer> mConsumers = new ArrayList<ISkuMessageConsumer>();

    @Override
    public void addPreprocessor(ISkuMessageConsumer consumer) {
        if (consumer != null && !mPreprocessors.contains(consumer)) {
            mPreprocessors.add(consumer);
        }
    }

    @Override
    public void addConsumer(ISkuMessageConsumer consumer) {
        if (consumer != null && !mConsumers.contains(consumer)) {
            mConsumers.add(consumer);
        }
    }

    @Override
    public boolean sendMessage(int eventId, Object bodyContainer) {
        // The loop runs over a copy, so a consumer may register another during dispatch without a
        // ConcurrentModificationException. The newcomer is only reached from the next message.
        for (ISkuMessageConsumer consumer : new ArrayList<ISkuMessageConsumer>(mPreprocessors)) {
            if (consumer.onEvent(eventId, bodyContainer)) {
                return true;
            }
        }
        boolean handled = false;
        for (ISkuMessageConsumer consumer : new ArrayList<ISkuMessageConsumer>(mConsumers)) {
            // The non-short-circuit OR still calls every consumer after one has handled the event.
            handled |= consumer.onEvent(eventId, bodyContainer);
        }
        return handled;
    }

    @Override
    public void destroy() {
        mPreprocessors.clear();
        mConsumers.clear();
    }
}
