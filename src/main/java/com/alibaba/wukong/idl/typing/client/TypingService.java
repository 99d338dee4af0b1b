package com.alibaba.wukong.idl.typing.client;

import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client of the IM server's Typing service; each call's result reaches its handler.
 */
public interface TypingService extends SClient {
    void send(TypingModel typing, RequestHandler<Void> handler);
}
