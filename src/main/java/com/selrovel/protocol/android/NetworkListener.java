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
     * One request or push went through: bytes sent (0 for a push), bytes received, and its path.
     */
    void onRequest(long sent, long received, String url);
}
