package com.taobao.ishopping.chat.ui.activity.base;

/**
 * 缓存策略接口
 */
public interface Cache {
    /**
     * 写入缓存
     * @param key 缓存key
     * @param data 缓存值
     */
    void onWriteData(String key, byte[] data);
}
