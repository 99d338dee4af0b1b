package com.taobao.tao.sku.control.message;

/**
 * 处理 sku 消息，返回 true 表示已处理
 */
public interface ISkuMessageConsumer {

    boolean onEvent(int eventId, Object bodyContainer);
}
