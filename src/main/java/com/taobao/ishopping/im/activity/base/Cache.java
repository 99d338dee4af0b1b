/*
 * Contract for storing a byte array under a string key.
 */
package com.taobao.ishopping.im.activity.base;

/**
 * cache interface
 *
 */
public interface Cache {
    void onWriteData(String key, byte[] data);

}
