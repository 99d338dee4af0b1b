/*
 * Wraps the follow service's remote calls. Each method builds a request handler around the
 * caller's callback, whose convertDo turns the returned wire model into FollowImpl objects, and
 * then issues the call through ServiceFactory.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.relation.client.FollowIService;
import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.idl.relation.models.FollowPageModel;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注关系RPC访问封装
 */
public class FollowRpc {

    /**
     * count is passed through as the page size; FollowServiceImpl calls this method with 1000.
     */
    public void listAllFollows(int count,
                               Callback<List<FollowImpl>> callback) {
        RpcRequestHandler<FollowPageModel, List<FollowImpl>> rpcRequestHandler
                = new RpcRequestHandler<FollowPageModel, List<FollowImpl>>(callback) {
            @Override
            public List<FollowImpl> convertDo(FollowPageModel rpcDo) {
                List<FollowImpl> follows = null;
                // A null page, a null model list and an empty list all convert to null rather than
                // to an empty list, so callers must handle null.
                if (rpcDo != null && rpcDo.models != null
                        && rpcDo.models.size() != 0) {
                    follows = new ArrayList<FollowImpl>();
                    for (FollowModel followModel : rpcDo.models) {
                        // A null element in the page becomes a null entry here, because fromModel
                        // returns null for it.
                        follows.add(FollowImpl.fromModel(followModel));
                    }
                }
                return follows;
            }
        };
        ServiceFactory.get(FollowIService.class).listAll(0l, 0l, count, rpcRequestHandler);
    }

    /**
     * tag and openId reach the service unchanged, and a null response converts to a null
     * FollowImpl.
     */
    public void follow(long tag, long openId, Callback<FollowImpl> callback) {
        RpcRequestHandler<FollowModel, FollowImpl> rpcHandler
                = new RpcRequestHandler<FollowModel, FollowImpl>(callback) {
            @Override
            public FollowImpl convertDo(FollowModel rpcDo) {
               return FollowImpl.fromModel(rpcDo);
            }
        };
        ServiceFactory.get(FollowIService.class).follow(tag, openId, rpcHandler);
    }

    public void unfollow(long tag, long openId, Callback<FollowImpl> callback) {
        RpcRequestHandler<FollowModel, FollowImpl> rpcHandler
                = new RpcRequestHandler<FollowModel, FollowImpl>(callback) {
            @Override
            public FollowImpl convertDo(FollowModel rpcDo) {
                return FollowImpl.fromModel(rpcDo);
            }
        };
        ServiceFactory.get(FollowIService.class).unfollow(tag, openId, rpcHandler);
    }
}
