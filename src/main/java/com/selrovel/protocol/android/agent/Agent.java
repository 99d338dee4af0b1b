package com.selrovel.protocol.android.agent;

import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;

import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

/**
 * Where LWP hands its calls: the connection manager in this process, or a remote one.
 */
public interface Agent {
    void send(Request request);

    void logout();

    void pause();

    void resume();

    void disconnect();

    void tokenChanged(String token, Reply<Response> reply);

    void destroy();

    void registerNetworkListener(NetworkListener networkListener);
}
