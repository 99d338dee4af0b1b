/*
 * Pairs a base type with the network library's int id, so that cancellation can pick the matching
 * cancel call by type.
 */
package com.alibaba.android.anynetwork.plugin.fastnetworkhttp;

/**
 * 为FastNetwork中的请求ID包装一层，用来在插件中使用同一个请求ID来cancel不同的网络请求
 */
public class FNRequestIdWrapper {

    public String type;
    public int    id;

    public FNRequestIdWrapper() {
    }

    public FNRequestIdWrapper(String baseType, int id) {
        this.type = baseType;
        this.id = id;
    }
}
