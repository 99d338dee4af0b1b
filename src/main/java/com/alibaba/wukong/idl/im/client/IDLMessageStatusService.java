package com.alibaba.wukong.idl.im.client;

import java.util.List;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client of the IM server's IDLMessageStatus service; each call's result reaches its handler.
 */
public interface IDLMessageStatusService extends SClient {
    void updateToRead(List<Long> messageIds, RequestHandler<Void> handler);
}
