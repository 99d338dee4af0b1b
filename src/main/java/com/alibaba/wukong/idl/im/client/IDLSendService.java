package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.ForwardMessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client of the IM server's IDLSend service; each call's result reaches its handler.
 */
public interface IDLSendService extends SClient {
    void send(SendMessageModel message, RequestHandler<SendResultModel> handler);

    void forward(ForwardMessageModel message, RequestHandler<SendResultModel> handler);
}
