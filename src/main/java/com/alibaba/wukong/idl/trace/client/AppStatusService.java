package com.alibaba.wukong.idl.trace.client;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client of the IM server's AppStatus service; each call's result reaches its handler.
 */
public interface AppStatusService extends SClient {
    void switchTo(int status, RequestHandler<Void> handler);
}
