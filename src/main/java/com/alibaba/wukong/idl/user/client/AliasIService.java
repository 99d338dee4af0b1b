package com.alibaba.wukong.idl.user.client;

import com.alibaba.wukong.idl.user.models.AliasModel;
import java.util.List;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client of the IM server's AliasI service; each call's result reaches its handler.
 */
public interface AliasIService extends SClient {
    void updateData(int operationType, AliasModel alias, RequestHandler<AliasModel> handler);

    void queryAll(RequestHandler<List<AliasModel>> handler);
}
