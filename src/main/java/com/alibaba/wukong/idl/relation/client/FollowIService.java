package com.alibaba.wukong.idl.relation.client;

import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.idl.relation.models.FollowPageModel;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client of the IM server's FollowI service; each call's result reaches its handler.
 */
public interface FollowIService extends SClient {
    void listAll(long value, long value2, int count, RequestHandler<FollowPageModel> handler);

    void follow(long tag, long openId, RequestHandler<FollowModel> handler);

    void unfollow(long tag, long openId, RequestHandler<FollowModel> handler);
}
