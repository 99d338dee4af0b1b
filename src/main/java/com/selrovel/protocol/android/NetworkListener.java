package com.selrovel.protocol.android;

/**
 * Connection state and traffic of the long link.
 */
public interface NetworkListener {
    void onConnected();

    void onDisconnected(Exception cause);

    void onConnectFailed(Exception cause);

    void onNetworkUnavailable();

    /**
     * One request or push went through: its round trip (0 for a push), its size and its path.
     */
    void onRequest(long rt, int size, String url);
}
