package com.alibaba.wukong;

/**
 * Marks the listeners that the IM SDK calls back.
 */
public interface WKListener {
}
