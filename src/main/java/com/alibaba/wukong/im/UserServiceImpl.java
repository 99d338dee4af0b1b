/*
 * Implements the user-profile service of the IM layer: each public call checks its arguments and
 * login, then runs an RpcTask on the IMContext executor. The task's onExecuteRpc either answers
 * from the user cache or calls the user RPC, and its processResult writes a successful RPC result
 * back into that cache. Changes to the signed-in user's own profile (avatar, nickname, remark,
 * extension, gender, birthday, city) use updateProfile with a ProfileModel keyed by the current
 * uid. Alias, remark sound and remark extension for a given openId use updateAlias with an
 * AliasModel. Lookups by openId or mobile prefer cached profiles and request only what is missing,
 * and final locals such as the model or the list of local hits carry state from one task phase to
 * the other.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.user.models.AliasModel;
import com.alibaba.wukong.idl.user.models.ProfileModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.alibaba.wukong.sync.SyncEventListener;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserServiceImpl implements UserService {

    /**
     * Private so that the only instance is the one InstanceHolder creates.
     */
    private UserServiceImpl() {
    }

    /**
     * Get the singleton instance
     *
     * @return Instance
     */
    public static UserService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first initialized, for example by
     * getInstance, and the JVM's class initialization makes that construction happen once even
     * with concurrent callers.
     */
    static class InstanceHolder {
        public static UserServiceImpl INSTANCE = new UserServiceImpl();

        private InstanceHolder() {
        }
    }

    @Override
    public void updateAvatar(Callback<Void> callback, final String avatar) {
        // Argument checks run before the login check, so an empty or null avatar is reported as a
        // parameter error whether or not the user is logged in.
        if (TextUtils.isEmpty(avatar)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid avatar");
            return;
        }

        // checkLogin is given the callback and any report of the failure is left to it; when it
        // returns false, no task is started.
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        // The model is created outside the task so that onExecuteRpc, which fills in avatar, and
        // processResult, which reads it back, work on the same object.
        final ProfileModel model = new ProfileModel();
        model.openId = IMContext.getInstance().getUid();

        // A new RpcTask is built for each call with the caller's callback and the shared executor;
        // processResult receives the Result and returns the one the task keeps.
        new RpcTask<Void, Void>(callback, true, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void param, final Callback<Void> rpcCallback) {
                // A local file path is uploaded first; any other string is taken to be a URL
                // already and is sent unchanged.
                if (Utils.isLocalUrl(avatar)) {
                    UploadManager.getInstance().uploadPath(avatar, new UploadObserver() {
                        @Override
                        public void onSuccess(String requestId, String mediaId) {
                            // transfer to http url
                            try {
                                // The upload yields a media id, which is converted to an http URL
                                // and stored on the shared model before the profile RPC, so
                                // processResult later caches that URL rather than the local path.
                                model.avatar = MediaIdManager.transferToHttpUrl(mediaId);
                                IMModule.getInstance().getUserRpc().updateProfile(model, rpcCallback);
                            } catch (MediaIdEncodingException e) {
                                Log.e("UserService", "Transfer mediaid to url failed");
                                e.printStackTrace();
                                // On conversion failure the error goes straight to callback and
                                // updateProfile is not called, so the cached avatar stays as it
                                // was.
                                CallbackUtils.onException(callback, "101005", "Transfer mediaid to url failed");
                            }
                        }

                        @Override
                        public void onProgress(String requestId, int totalSize, int chunkSize, final int progress) {
                            // Upload progress is posted to the caller on the UI thread with null
                            // data, because no result exists yet.
                            if (callback != null) {
                                CallbackUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(null, progress);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(String requestId, int code, String reason) {
                            // An upload failure is passed on with the upload's own reason text,
                            // and no profile RPC is made.
                            CallbackUtils.onException(callback, "101005", reason);
                        }
                    });
                } else {
                    // not a local file path, send the url as it is
                    model.avatar = avatar;
                    IMModule.getInstance().getUserRpc().updateProfile(model, rpcCallback);
                }
            }

            @Override
            public Result processResult(Result result) {
                // Only a successful RPC touches the cache, using the uid captured in model.openId
                // when the call was made and the avatar value actually sent.
                if (result.mIsSuccess) {
                    IMModule.getInstance().getUserCache().updateAvatar(model.openId, model.avatar);
                }
                return result;
            }
        }.start();
    }

    @Override
    public void updateNickname(Callback<Void> callback, final String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid nickname");
            return;
        }

        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        new RpcTask<Void, Void>(callback, true, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void param, Callback<Void> callback) {
                // Only nick is set on the model, so the request changes just the nickname of the
                // current uid.
                ProfileModel model = new ProfileModel();
                model.openId = IMContext.getInstance().getUid();
                model.nick = nickName;
                IMModule.getInstance().getUserRpc().updateProfile(model, callback);
            }

            @Override
            public Result processResult(Result result) {
                // On success the nickname is written both to the user cache and to AuthService,
                // keeping the two copies in step.
                if (result.mIsSuccess) {
                    IMModule.getInstance().getUserCache().updateNickname(IMContext.getInstance().getUid(), nickName);
                    // update nick name
                    AuthService.getInstance().setNickname(nickName);
                }
                return result;
            }

        }.start();
    }

    @Override
    public void updateRemark(Callback<Void> callback, final String remark) {
        if (TextUtils.isEmpty(remark)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid remark");
            return;
        }

        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        new RpcTask<Void, Void>(callback, true, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void param, Callback<Void> callback) {
                // Same pattern as updateNickname, with only remark set on the model.
                ProfileModel model = new ProfileModel();
                model.openId = IMContext.getInstance().getUid();
                model.remark = remark;
                IMModule.getInstance().getUserRpc().updateProfile(model, callback);
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    IMModule.getInstance().getUserCache().updateRemark(IMContext.getInstance().getUid(), remark);
                }
                return result;
            }

        }.start();
    }

    @Override
    public void updateExtension(final Callback<Void> callback, final String key, final String value) {
        // Both key and value must be non-empty, so an empty value is rejected rather than sent to
        // clear the key.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR param is null");
            return;
        }

        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        new RpcTask<Void, Void>(callback, true, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void param, Callback<Void> rpcCallback) {
                // The request carries the whole extension map, not just the changed pair: the
                // current user's cached extension is copied and the new pair overwrites any old
                // value of that key. For example, cached {a=1, b=2} with key b and value 3 sends
                // {a=1, b=3}.
                Map<String, String> ext = new HashMap<>();
                // 获取旧的扩展信息
                UserImpl user = IMModule.getInstance().getUserCache().getUser(IMContext.getInstance().getUid());
                // A missing cached user or a null extension simply starts from an empty map.
                if (user != null && user.mExtension != null) {
                    ext.putAll(user.mExtension);
                }
                ext.put(key, value);

                ProfileModel model = new ProfileModel();
                model.openId = IMContext.getInstance().getUid();
                model.extension = Utils.toJson(ext);
                // The user extension length must not exceed 4098
                if (model.extension.length() > 4098) {
                    CallbackUtils.onException(callback, "101002", "PARAMETER_ERR extension out of size!");
                } else {
                    IMModule.getInstance().getUserRpc().updateProfile(model, rpcCallback);
                }
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    // Only the single pair is written to the cache; the other keys in the request
                    // were read from that cache.
                    IMModule.getInstance().getUserCache().updateExtension(IMContext.getInstance().getUid(), key, value);
                }
                return result;
            }

        }.start();
    }

    @Override
    public void updateExtension(final Callback<Void> callback, final Map<String, String> extensionMap) {
        // A null or empty map is rejected; otherwise the same merge and size check as the
        // single-pair version apply, with every entry of extensionMap overriding a cached value of
        // the same key.
        if (extensionMap == null || extensionMap.isEmpty()) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid param");
            return;
        }

        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        new RpcTask<Void, Void>(callback, true, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void param, Callback<Void> rpcCallback) {
                Map<String, String> ext = new HashMap<>();
                // 获取旧的扩展信息
                UserImpl user = IMModule.getInstance().getUserCache().getUser(IMContext.getInstance().getUid());
                if (user != null && user.mExtension != null) {
                    ext.putAll(user.mExtension);
                }
                ext.putAll(extensionMap);

                ProfileModel model = new ProfileModel();
                model.openId = IMContext.getInstance().getUid();
                model.extension = Utils.toJson(ext);
                // The user extension length must not exceed 4098
                if (model.extension.length() > 4098) {
                    CallbackUtils.onException(callback, "101002", "PARAMETER_ERR extension out of size!");
                } else {
                    IMModule.getInstance().getUserRpc().updateProfile(model, rpcCallback);
                }
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    // The cache receives the caller's map, not the merged map that was sent to the
                    // server.
                    IMModule.getInstance().getUserCache().updateExtension(IMContext.getInstance().getUid(), extensionMap);
                }
                return result;
            }

        }.start();
    }

    @Override
    public void updateNickAndAvatar(final Callback<Void> callback, final String nickname, final String avatar) {
        // Only the case where both are empty is rejected; if one is empty, the other is still
        // sent.
        if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(avatar)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR params are null");
            return;
        }

        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        new RpcTask<Void, Void>(callback, true, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void param, Callback<Void> callback) {
                ProfileModel model = new ProfileModel();
                model.openId = IMContext.getInstance().getUid();
                model.nick = nickname;
                model.avatar = avatar;
                IMModule.getInstance().getUserRpc().updateProfile(model, callback);
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    IMModule.getInstance().getUserCache().updateNickname(IMContext.getInstance().getUid(), nickname);
                    IMModule.getInstance().getUserCache().updateAvatar(IMContext.getInstance().getUid(), avatar);
                }
                return result;
            }

        }.start();
    }

    @Override
    public void updateProfile(final Callback<Void> callback, final User.Gender gender, final Long birthday, final String nickname,
                              final String remark, final String city) {
        // Login is the only check here: every argument may be null, and null ones are simply left
        // unset on the model.
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        new RpcTask<Void, Void>(callback, true, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void param, Callback<Void> callback) {
                ProfileModel model = new ProfileModel();
                model.openId = IMContext.getInstance().getUid();
                // Gender travels as its typeValue() code and the birthday goes into the dob field.
                if (gender != null) {
                    model.gender = gender.typeValue();
                }
                if (birthday != null) {
                    model.dob = birthday;
                }
                if (nickname != null) {
                    model.nick = nickname;
                }
                if (remark != null) {
                    model.remark = remark;
                }
                if (city != null) {
                    model.city = city;
                }

                IMModule.getInstance().getUserRpc().updateProfile(model, callback);
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    // The cache gets the same five arguments as the request, nulls included.
                    IMModule.getInstance().getUserCache().updateProfile(IMContext.getInstance().getUid(), gender, birthday, nickname, remark, city);
                }
                return result;
            }
        }.start();
    }

    @Override
    public void getUser(Callback<User> callback, final Long openId) {
        // Null, zero and negative ids are rejected; for example, openId 0 yields the parameter
        // error without touching the cache or network.
        if (openId == null || openId <= 0) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid openId");
            return;
        }

        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        new RpcTask<Void, UserImpl>(callback, true, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void param, Callback<UserImpl> rpcCallback) {
                TraceWrapper trace = null;
                try {
                    trace = TraceLogger2.createTrace("[TAG] getUser onExecuteRpc");
                    // The cache is always read first; the server is asked only when profiles are
                    // available and the cached entry is missing or has version 0 or less.
                    UserImpl user = IMModule.getInstance().getUserCache().getUser(openId);

                    // With USER_AVAILABLE false the cached user is handed back as is, even when it
                    // is null, and no RPC is made.
                    if (!IMConstants.USER_AVAILABLE) {
                        trace.info("[API] return from local without profile");
                        CallbackUtils.onSuccess(callback, user);
                        return;
                    }

                    // An entry whose version is 0 or less is treated as not yet fetched and is
                    // requested by openId.
                    if (user == null || user.version() <= 0) {
                        trace.info("[API] rpc get");
                        IMModule.getInstance().getUserRpc().getProfileByOpenId(openId, rpcCallback);
                    } else {
                        trace.info("[API] return from local with profile");
                        // A cache hit answers callback directly rather than rpcCallback, so the
                        // RPC path is skipped.
                        CallbackUtils.onSuccess(callback, user);
                    }
                } finally {
                    TraceLogger2.finishTrace(trace);
                }
            }

            @Override
            public Result processResult(Result result) {
                TraceWrapper trace = null;
                try {
                    trace = TraceLogger2.createTrace("[TAG] getUser onAfterRpc");
                    // The fetched user is merged into the cache and the cached entry is re-read,
                    // so the caller receives the cache's merged object instead of the raw RPC one.
                    if (result.mIsSuccess && result.mRpcResult != null) {
                        IMModule.getInstance().getUserCache().mergeUser(result.mRpcResult);
                        result.mRpcResult = IMModule.getInstance().getUserCache().getUser(openId);
                        trace.info("[API] rpc result:" + result.mRpcResult.alias());
                    }
                } finally {
                    TraceLogger2.finishTrace(trace);
                }
                return result;
            }

        }.start();
    }

    @Override
    public void listUsers(Callback<List<User>> callback, final List<Long> openIds) {
        if (openIds == null || openIds.isEmpty()) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR openIds is empty");
            return;
        }

        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        // openIdsCopy is a working list from which locally found ids are removed, so the caller's
        // list stays untouched; users keeps the cache hits so processResult can fall back on them.
        final List<Long> openIdsCopy = new ArrayList<>(openIds);
        final List<UserImpl> users = new ArrayList<>();

        // ListCallbackWrapper adapts the List<User> callback so that the task can produce
        // List<UserImpl>.
        new RpcTask<Void, List<UserImpl>>(new RequestUtils.ListCallbackWrapper<>(callback), true, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void params, Callback<List<UserImpl>> rpcCallback) {
                TraceWrapper trace = null;
                try {
                    trace = TraceLogger2.createTrace("[TAG] listUsers onExecuteRpc");
                    List<UserImpl> localList = IMModule.getInstance().getUserCache().getUsers(openIdsCopy);
                    List<User> allLocalList = new ArrayList<>();
                    int reqSize = openIdsCopy.size();

                    // With profiles unavailable, every cached entry is returned without filtering
                    // by version and no RPC is made.
                    if (!IMConstants.USER_AVAILABLE) {
                        allLocalList.addAll(localList);
                        CallbackUtils.onSuccess(callback, allLocalList);
                        trace.info("[API] return local data without profile:openid size=" + reqSize
                                + " data size=" + allLocalList.size());
                        return;
                    }

                    // Example: ids [1, 2, 3] with cache entries 1 (version 2) and 3 (version 0)
                    // leave users = [1] and openIdsCopy = [2, 3].
                    for (UserImpl user : localList) {
                        if (user != null && user.version() > 0) {
                            users.add(user);
                            openIdsCopy.remove(user.openId());
                        }
                    }

                    // The request is served entirely from the cache only when the number of
                    // versioned hits equals the original request size; in the example 1 differs
                    // from 3, so only ids 2 and 3 are requested.
                    if (users.size() == reqSize) {
                        allLocalList.addAll(users);
                        CallbackUtils.onSuccess(callback, allLocalList);
                        trace.info("[API] return local data with profile:openid size=" + reqSize
                                + " data size=" + allLocalList.size());
                    } else {
                        // 只需要获取本地没有数据的用户
                        trace.info("[API] rpc get");
                        IMModule.getInstance().getUserRpc().getProfilesByOpenIds(openIdsCopy, rpcCallback);
                    }
                } finally {
                    TraceLogger2.finishTrace(trace);
                }
            }

            @Override
            public Result processResult(Result result) {
                TraceWrapper trace = null;
                try {
                    trace = TraceLogger2.createTrace("[TAG] listUsers onAfterRpc");
                    if (result.mIsSuccess) {
                        // On success the remote profiles are merged into the cache and the result
                        // is rebuilt from the cache for the caller's full openIds, so local hits
                        // and fetched users come back together in whatever order getUsers returns.
                        IMModule.getInstance().getUserCache().mergeUsers(result.mRpcResult);
                        result.mRpcResult = IMModule.getInstance().getUserCache().getUsers(openIds);
                        trace.info("[API] rpc suc:" + result.mRpcResult.size());
                    } else {
                        trace.error("[API] rpc err.local size:" + users.size());
                        // 本地有用户信息，忽略错误
                        if (!users.isEmpty()) {
                            result.mIsSuccess = true;
                            result.mRpcResult = users;
                        }
                    }
                } finally {
                    TraceLogger2.finishTrace(trace);
                }
                return result;
            }

        }.start();
    }

    @Override
    public void getUser(Callback<User> callback, final String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid mobile");
            return;
        }

        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        new RpcTask<Void, UserImpl>(callback, true, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void param, Callback<UserImpl> rpcCallback) {
                // Any cached entry for the mobile is returned, without the version check used for
                // openId lookups.
                UserImpl user = IMModule.getInstance().getUserCache().getUserByMobile(mobile);
                if (user != null) {
                    CallbackUtils.onSuccess(callback, user);
                } else {
                    IMModule.getInstance().getUserRpc().getProfileByMobile(mobile, rpcCallback);
                }
            }

            @Override
            public Result processResult(Result result) {
                // The RPC user is merged into the cache, but the caller still gets the RPC object
                // itself, not a cache re-read.
                if (result.mIsSuccess && result.mRpcResult != null) {
                    IMModule.getInstance().getUserCache().mergeUser(result.mRpcResult);
                }
                return result;
            }

        }.start();
    }

    @Override
    public void listUsers(Callback<List<User>> callback, final List<String> list, final boolean isCreateNew) {
        if (list == null || list.isEmpty()) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR mobiles is empty");
            return;
        }

        if (!RequestUtils.checkLogin(callback)) {
            return;
        }

        // Same working-list scheme as the openId version: mobilesCopy shrinks to the mobiles still
        // to fetch and users holds the local hits.
        final List<String> mobilesCopy = new ArrayList<>(list);
        final List<UserImpl> users = new ArrayList<>();

        new RpcTask<Void, List<UserImpl>>(new RequestUtils.ListCallbackWrapper<>(callback), true, IMContext.getInstance().getExecutor()) {
            @Override
            public void onExecuteRpc(Void params, Callback<List<UserImpl>> rpcCallback) {
                List<UserImpl> localList = IMModule.getInstance().getUserCache().getUsersByMobiles(mobilesCopy);

                // Local data is used alone only when the cache returned as many entries as there
                // are mobiles to look up.
                if (localList != null && localList.size() == mobilesCopy.size()) {
                    List<User> allLocalList = new ArrayList<>();
                    allLocalList.addAll(localList);
                    CallbackUtils.onSuccess(callback, allLocalList);
                } else {
                    if (localList != null) {
                        users.addAll(localList);
                        // Each local user's mobile is removed from the working list, so the RPC
                        // asks only for the rest, with isCreateNew passed through.
                        for (User user : localList) {
                            mobilesCopy.remove(user.mobile());
                        }
                    }

                    // 只需要获取本地没有数据的用户
                    IMModule.getInstance().getUserRpc().getProfilesByMobiles(mobilesCopy, isCreateNew, rpcCallback);
                }
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    IMModule.getInstance().getUserCache().mergeUsers(result.mRpcResult);
                    // Local users are appended after the server's users; for mobiles [a, b, c]
                    // with only a cached, the caller receives the users for b and c from the
                    // server followed by a.
                    result.mRpcResult.addAll(users);
                } else {
                    // 本地有用户信息，忽略错误
                    if (!users.isEmpty()) {
                        result.mIsSuccess = true;
                        result.mRpcResult = users;
                    }
                }
                return result;
            }
        }.start();
    }

    @Override
    public void updateAlias(final Callback<User> callback, final long openId, final String alias) {
        // The outer trace covers argument checks and starting the task and is closed in finally
        // when this method returns; each task phase opens its own trace.
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] uptAlias start");
            if (openId <= 0) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR unavailable openId");
                trace.error("[API] openId=" + openId);
                return;
            }

            // A null alias passes this check, because the 256-character limit applies only to a
            // non-null value.
            if (alias != null && alias.length() > 256) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR alias too long");
                trace.error("[API] alias len=" + alias.length());
                return;
            }

            if (!RequestUtils.checkLogin(callback)) {
                return;
            }

            new RpcTask<Void, User>(callback, true, IMContext.getInstance().getExecutor()) {
                @Override
                public void onExecuteRpc(Void param, Callback<User> rpcCallback) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] uptAlias onExecuteRpc");
                        User user = IMModule.getInstance().getUserCache().getUser(openId);
                        // Since && binds tighter than ||, this reads: a cached user exists and
                        // either both aliases are equal strings or both are null; in that case
                        // nothing changes and the cached user is returned without an RPC.
                        if (user != null && (alias != null && alias.equals(user.alias()) || alias == null && user.alias() == null)) {
                            trace.info("[API] return from local");
                            CallbackUtils.onSuccess(callback, user);
                        } else {
                            AliasModel model = new AliasModel();
                            model.openId = openId;
                            model.alias = alias;
                            trace.info("[API] rpc upd");
                            // updateAlias is shared by three methods, with the first argument 1
                            // here, 16 for remark sound and 256 for remark extension, each sending
                            // its own AliasModel field.
                            IMModule.getInstance().getUserRpc().updateAlias(1, model, rpcCallback);
                        }
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                }

                @Override
                public Result processResult(Result result) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] uptAlias onAfterRpc");
                        if (result.mIsSuccess) {
                            User user = result.mRpcResult;
                            // The cache stores the requested alias together with the aliasPinyin
                            // of the user returned by the server; if the cache reports an update,
                            // the caller gets the re-read cached user, otherwise the RPC's own
                            // user.
                            boolean ret = IMModule.getInstance().getUserCache().updateAlias(openId, alias, user.aliasPinyin());
                            if (ret) {
                                result.mRpcResult = IMModule.getInstance().getUserCache().getUser(openId);
                                trace.info("[API] cache upd ok:" + result.mRpcResult.alias());
                            }
                        }
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public void updateRemarkSound(final Callback<User> callback, final long openId, final String remarkSound) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] updateRemarkSound start");
            if (openId <= 0) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR unavailable openId");
                trace.error("[API] openId=" + openId);
                return;
            }

            // remarkSound follows the same rules as alias: null is allowed, and a non-null value
            // may have at most 256 characters.
            if (remarkSound != null && remarkSound.length() > 256) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR remarkSound too long");
                trace.error("[API] remarkSound len=" + remarkSound.length());
                return;
            }

            if (!RequestUtils.checkLogin(callback)) {
                return;
            }

            new RpcTask<Void, User>(callback, true, IMContext.getInstance().getExecutor()) {
                @Override
                public void onExecuteRpc(Void param, Callback<User> rpcCallback) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] uptRemarkSound onExecuteRpc");
                        User user = IMModule.getInstance().getUserCache().getUser(openId);
                        // Same skip rule as updateAlias, comparing remarkSound; a new value
                        // travels in the model's audio field.
                        if (user != null && (remarkSound != null && remarkSound.equals(user.remarkSound()) || remarkSound == null && user.remarkSound() == null)) {
                            trace.info("[API] return from local");
                            CallbackUtils.onSuccess(callback, user);
                        } else {
                            AliasModel model = new AliasModel();
                            model.openId = openId;
                            model.audio = remarkSound;
                            trace.info("[API] rpc upd");
                            IMModule.getInstance().getUserRpc().updateAlias(16, model, rpcCallback);
                        }
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                }

                @Override
                public Result processResult(Result result) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] uptRemarkSound onAfterRpc");
                        if (result.mIsSuccess) {
                            // On success the cache is updated with the requested sound, and the
                            // result is replaced by the cached user only when that update reports
                            // true.
                            boolean ret = IMModule.getInstance().getUserCache().updateRemarkSound(openId, remarkSound);
                            if (ret) {
                                result.mRpcResult = IMModule.getInstance().getUserCache().getUser(openId);
                                trace.info("[API] cache upd ok:" + result.mRpcResult.remarkSound());
                            }
                        }
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public void updateRemarkExtension(final Callback<User> callback, final long openId, final String key, final String value) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] uptRemarkExtension start");
            // key must be non-empty, but value is not checked and may be null.
            if (openId <= 0 || TextUtils.isEmpty(key)) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR unavailable openId or key");
                trace.error("[API] openId=" + openId + " key=" + key);
                return;
            }

            if (!RequestUtils.checkLogin(callback)) {
                return;
            }

            new RpcTask<Void, User>(callback, true, IMContext.getInstance().getExecutor()) {
                @Override
                public void onExecuteRpc(Void param, Callback<User> rpcCallback) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] uptRemarkExtension onExecuteRpc");
                        User user = IMModule.getInstance().getUserCache().getUser(openId);
                        // The RPC is skipped only when the cached remark extension already maps
                        // key to an equal non-null value; a null value never matches, so it is
                        // always sent.
                        if (user != null && user.remarkExtension() != null && user.remarkExtension().get(key) != null && user.remarkExtension().get(key).equals(value)) {
                            trace.info("[API] return from local");
                            CallbackUtils.onSuccess(callback, user);
                        } else {
                            AliasModel model = new AliasModel();
                            model.openId = openId;
                            // The null check guarantees a map before the put, and the request
                            // carries only this one pair, not the other cached remark entries.
                            if (model.extension == null) {
                                model.extension = new HashMap<>();
                            }
                            model.extension.put(key, value);

                            trace.info("[API] rpc upd");
                            IMModule.getInstance().getUserRpc().updateAlias(256, model, rpcCallback);
                        }
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                }

                @Override
                public Result processResult(Result result) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] uptRemarkExtension onAfterRpc");
                        if (result.mIsSuccess) {
                            boolean ret = IMModule.getInstance().getUserCache().updateRemarkExtension(openId, key, value);
                            if (ret) {
                                result.mRpcResult = IMModule.getInstance().getUserCache().getUser(openId);
                                trace.info("[API] cache upd ok:");
                            }
                        }
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public void updateRemarkExtension(final Callback<User> callback, final long openId, final Map<String, String> extension) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] uptRemarkExtension start");
            // Only a null map is rejected, so an empty map still leads to an RPC.
            if (openId <= 0 || extension == null) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR unavailable openId or extension");
                trace.error("[API] openId=" + openId + " extension=" + extension);
                return;
            }

            if (!RequestUtils.checkLogin(callback)) {
                return;
            }

            new RpcTask<Void, User>(callback, true, IMContext.getInstance().getExecutor()) {
                @Override
                public void onExecuteRpc(Void param, Callback<User> rpcCallback) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] uptRemarkExtension onExecuteRpc");
                        // Unlike the single-key version, there is no comparison with the cache, so
                        // the server is always called.
                        AliasModel model = new AliasModel();
                        model.openId = openId;
                        if (model.extension == null) {
                            model.extension = new HashMap<>();
                        }
                        model.extension.putAll(extension);

                        trace.info("[API] rpc upd");
                        IMModule.getInstance().getUserRpc().updateAlias(256, model, rpcCallback);
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                }

                @Override
                public Result processResult(Result result) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] uptRemarkExtension onAfterRpc");
                        if (result.mIsSuccess) {
                            // The cache is updated with the caller's whole map, and the result is
                            // replaced by the cached user only when that update reports true.
                            boolean ret = IMModule.getInstance().getUserCache().updateRemarkExtension(openId, extension);
                            if (ret) {
                                result.mRpcResult = IMModule.getInstance().getUserCache().getUser(openId);
                                trace.info("[API] cache upd ok:");
                            }
                        }
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public void fetchUsersRemark(Callback<List<User>> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] fetch Alias start");
            trace.info("[API] fetch Alias start");
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }

            new RpcTask<Void, List<User>>(callback, true, IMContext.getInstance().getExecutor()) {
                @Override
                public void onExecuteRpc(Void param, Callback<List<User>> callback) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] fetch Alias onExecuteRpc");
                        trace.info("[API] fetch Alias onExecuteRpc");
                        // All aliases are fetched in one call, with no cache check beforehand.
                        IMModule.getInstance().getUserRpc().getAllAliases(callback);
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                }

                @Override
                public Result processResult(Result result) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] fetch Alias onAfterRpc");
                        if (result.mIsSuccess) {
                            // The list returned by the cache's updateAliases replaces the RPC
                            // result that the caller receives; the trace logs a size of 0 when
                            // that list is null.
                            result.mRpcResult = IMModule.getInstance().getUserCache().updateAliases(result.mRpcResult);
                            trace.info("[API] fetch Alias result:" + (result.mRpcResult == null ? 0 : result.mRpcResult.size()));
                        }
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public void updateUsers(Map<Long, Long> data) {
        // Passes the map straight to MemberConverter.
        MemberConverter.updateUsers(data);
    }

    @Override
    public void addUserListener(UserListener listener) {
        // Listeners are registered with UserNotifier, not held by this instance.
        UserNotifier.addListener(listener);
    }

    @Override
    public void removeUserListener(UserListener listener) {
        UserNotifier.removeListener(listener);
    }

    /**
     * Handles sync events: onTooLong does nothing, while onTooLong2 re-fetches every alias through
     * the UserService registered with IMEngine.
     */
    public static class UserSyncListener implements SyncEventListener {

        @Override
        public void onTooLong() {
        }

        @Override
        public void onTooLong2() {
            UserService userService = IMEngine.getIMService(UserService.class);
            // The outcome is only logged; progress is ignored and a failure is not retried.
            userService.fetchUsersRemark(new Callback<List<User>>() {

                @Override
                public void onProgress(List<User> data, int progress) {
                }

                @Override
                public void onSuccess(List<User> data) {
                    TraceLogger2.info("[PUSH] SyncEvent", "fetch suc in too long2");
                }

                @Override
                public void onException(String code, String reason) {
                    TraceLogger2.error("[PUSH] SyncEvent", "fetch fail in too long2");
                }
            });
        }
    }
}
