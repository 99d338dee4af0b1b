/*
 * Contract for routing sku events by integer id. sendMessage returns whether the event counted as
 * handled, and destroy drops registrations.
 */
package com.taobao.tao.sku.control.message;

/**
 * sku 消息中心：消息先交给预处理者，未处理的再交给其他消费者
 */
public interface ISkuMessageHub {

    void addPreprocessor(ISkuMessageConsumer consumer);

    void addConsumer(ISkuMessageConsumer consumer);

    boolean sendMessage(int eventId, Object bodyContainer);

    void destroy();
}
