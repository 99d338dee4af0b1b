/*
 * Implements the public follow service as a single instance created on first use. Listener
 * registration is handed to FollowNotifier. List and status reads are answered from the follow
 * cache inside an RpcTask on the context executor. follow, unfollow and the full fetch call
 * FollowRpc and, on success, merge the result into the follow cache; follow and unfollow then also
 * notify listeners. FollowSyncListener reacts to a sync overflow by refetching every follow. Each
 * call that starts a task first checks login and wraps its setup in a trace that is finished in a
 * finally block.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注服务实现类
 */
public class FollowServiceImpl implements FollowService {

    /**
     * 获取关注服务单例
     */
    public static FollowServiceImpl getInstance() {
        // Holder is initialized only when this is first called, so the instance is created lazily
        // and exactly once through class initialization.
        return Holder.INSTANCE;
    }

    private FollowServiceImpl() {
    }

    /**
     * 添加关注关系变化监听者
     *
     * @param listener 关注关系监听者
     */
    @Override
    public void addFollowListener(FollowListener listener) {
        if (listener != null) {
            FollowNotifier.addListener(listener);
        }
    }

    /**
     * 删除关注关系变化监听者
     *
     * @param listener 关注关系监听者
     */
    @Override
    public void removeFollowListener(FollowListener listener) {
        if (listener != null) {
            FollowNotifier.removeListener(listener);
        }
    }

    /**
     * Both list calls hand pivotScore to listByStatus as the cache offset, together with a fixed
     * status: FOLLOWING here and FOLLOWER below.
     */
    @Override
    public void listFollowings(int pivotScore, long pivotOpenId, int limit,
                               Callback<List<Follow>> callback) {
        listByStatus(pivotScore, Follow.FollowStatus.FOLLOWING, limit, callback);
    }

    @Override
    public void listFollows(int pivotScore, long pivotOpenId, int limit, Callback<List<Follow>> callback) {
        listByStatus(pivotScore, Follow.FollowStatus.FOLLOWER, limit, callback);
    }

    @Override
    public void fetchAllFollows(final Callback<List<Follow>> callback) {
        TraceWrapper trace = null;

        // When the login check fails the method returns before any trace or task is created.
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        try {
            trace = TraceLogger2.createTrace("[TAG] fetch all follow ");
            // ListCallbackWrapper lets the caller's List<Follow> callback receive the task's
            // List<FollowImpl> result.
            RpcTask<Void, List<FollowImpl>> rpcTask
                    = new RpcTask<Void, List<FollowImpl>>(
                    new RequestUtils.ListCallbackWrapper<FollowImpl>(callback),
                    true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void input, Callback<List<FollowImpl>> rpcCallback) {
                    // Requests a single page with a count of 1000.
                    IMModule.getInstance().getFollowRpc().listAllFollows(1000, rpcCallback);
                }

                @Override
                public RpcTask.Result processResult(Result result) {
                    // Only a successful result with a non-null list is merged into the cache; the
                    // result object itself is returned as is.
                    if (result != null && result.mIsSuccess && result.mRpcResult != null) {
                        IMModule.getInstance().getFollowCache().mergeFollows(result.mRpcResult);
                    }
                    return result;
                }

            };
            rpcTask.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    private void listByStatus(final int offset, final Follow.FollowStatus status, final int limit, final Callback<List<Follow>> callback) {
        TraceWrapper trace = null;
        // A non-positive limit fails at once with code 101002, before the login check and without
        // starting a task.
        if (limit <= 0) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid count");
        } else {
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }

            try {
                trace = TraceLogger2.createTrace("[TAG] follow list");
                RpcTask<Void, List<FollowImpl>> rpcTask
                        = new RpcTask<Void, List<FollowImpl>>(
                        new RequestUtils.ListCallbackWrapper<FollowImpl>(callback),
                        true, getIMContext().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void input, Callback<List<FollowImpl>> rpcCallback) {
                        // Reads from the follow cache instead of the network. The result goes
                        // straight to the outer callback as a copied List<Follow>, and a null from
                        // the cache is passed on as null.
                        List<FollowImpl> follows =
                                IMModule.getInstance().getFollowCache().getFollows(offset, limit, status);
                        CallbackUtils.onSuccess(callback, follows == null ? null : new ArrayList<Follow>(follows));
                    }
                };
                rpcTask.start();
            } finally {
                TraceLogger2.finishTrace(trace);
            }
        }
    }

    @Override
    public void follow(final long tag, final long openId, final Callback<Follow> callback) {
        TraceWrapper trace = null;
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        try {
            trace = TraceLogger2.createTrace("[TAG] follow start");
            trace.info("[API] follow openId" + openId);
            if (RequestUtils.checkLogin(callback)) {
                RpcTask<Void, FollowImpl> rpcTask =
                        new RpcTask<Void, FollowImpl>(callback, true, getIMContext().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void input, Callback<FollowImpl> rpcCallback) {
                        IMModule.getInstance().getFollowRpc().follow(tag, openId, rpcCallback);
                    }

                    @Override
                    public RpcTask.Result processResult(Result result) {
                        // On success the single returned relation is merged into the cache first
                        // and then posted to listeners as a one-element list. Listeners therefore
                        // hear of changes made through this call as well as pushed ones.
                        if (result != null && result.mIsSuccess && result.mRpcResult != null) {
                            List<FollowImpl> cached = new ArrayList<FollowImpl>();
                            cached.add(result.mRpcResult);
                            IMModule.getInstance().getFollowCache().mergeFollows(cached);
                            List<Follow> tempFollows = new ArrayList<Follow>(cached);
                            FollowNotifier.onChanged(tempFollows);
                        }

                        return result;
                    }
                };
                rpcTask.start();
            }
        }finally {
            TraceLogger2.finishTrace(trace);
        }

    }

    @Override
    public void unfollow(final long tag, final long openId, final Callback<Follow> callback) {
        TraceWrapper trace = null;
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        try {
            trace = TraceLogger2.createTrace("[TAG] unfollow start");
            trace.info("[API] unfollow openId" + openId);
            if (RequestUtils.checkLogin(callback)) {
                RpcTask<Void, FollowImpl> rpc = new RpcTask<Void, FollowImpl>(callback, true, getIMContext().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void input, Callback<FollowImpl> rpcCallback) {
                        IMModule.getInstance().getFollowRpc().unfollow(tag, openId, rpcCallback);
                    }

                    @Override
                    public RpcTask.Result processResult(Result result) {
                        // Same handling as follow: merge the returned relation into the cache,
                        // then notify listeners.
                        if (result != null && result.mIsSuccess && result.mRpcResult != null) {
                            List<FollowImpl> cached = new ArrayList<FollowImpl>();
                            cached.add(result.mRpcResult);
                            IMModule.getInstance().getFollowCache().mergeFollows(cached);
                            List<Follow> tempFollows = new ArrayList<Follow>(cached);
                            FollowNotifier.onChanged(tempFollows);
                        }

                        return result;
                    }
                };
                rpc.start();
            }
        }finally {
            TraceLogger2.finishTrace(trace);
        }

    }

    /**
     * Answers from the follow cache by openId without a network call; the callback receives
     * whatever the cache returns.
     */
    @Override
    public void getStatus(final long tag, final long openId, final Callback<Follow> callback) {
        TraceWrapper trace = null;
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }
        try {
            trace = TraceLogger2.createTrace("[TAG] getStatus start");
            trace.info("[API]get user follow mode" + openId);
            if (RequestUtils.checkLogin(callback)) {
                RpcTask<Void, FollowImpl> rpcTask = new RpcTask<Void, FollowImpl>(callback, true, getIMContext().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void input, Callback<FollowImpl> rpcCallback) {
                        FollowImpl follow = IMModule.getInstance().getFollowCache().getFollow(openId);
                        if (callback != null) {
                            callback.onSuccess(follow);
                        }

                    }
                };

                rpcTask.start();
            }
        }finally {
            TraceLogger2.finishTrace(trace);
        }

    }

    private IMContext getIMContext() {
        return IMContext.getInstance();
    }

    /**
     * Sync listener that does nothing on onTooLong. On onTooLong2 it refetches all follows through
     * the registered FollowService and notifies listeners when the fetch returns a non-empty list;
     * a failed fetch is only logged.
     */
    public static class FollowSyncListener implements SyncEventListener {

        @Override
        public void onTooLong() {
        }

        @Override
        public void onTooLong2() {
            FollowService followService = IMEngine.getIMService(FollowService.class);
            followService.fetchAllFollows(new Callback<List<Follow>>() {
                @Override
                public void onSuccess(List<Follow> follows) {
                    TraceLogger2.info("[PUSH] SyncEvent", "fetch suc follows in too long2");
                    // Notifying here is needed because fetchAllFollows only merges into the cache
                    // and never posts to FollowNotifier itself.
                    if (follows != null && follows.size() > 0) {
                        List<Follow> tempFollows = new ArrayList<Follow>(follows);
                        FollowNotifier.onChanged(tempFollows);
                    }
                }

                @Override
                public void onProgress(List<Follow> data, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    TraceLogger2.info("[PUSH] SyncEvent", "fetch fail follows in too long2");
                }
            });
        }
    }

    static class Holder {
        public static FollowServiceImpl INSTANCE = new FollowServiceImpl();

        private Holder() {
        }
    }
}
