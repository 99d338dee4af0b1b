package com.alibaba.wukong;

/**
 * The long link to the IM server came up or went down.
 */
public interface ConnectionListener extends WKListener {
    void onConnected();

    void onDisconnected(String reason);
}
