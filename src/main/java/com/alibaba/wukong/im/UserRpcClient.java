/*
 * Issues user profile and alias requests to remote services and delivers the converted results
 * through Callback objects. Each method first checks its argument; on bad input it reports code
 * "101002" through callback.onException and returns without calling any service. Otherwise it
 * wraps the callback in an RpcRequestHandler whose convertDo turns the wire model into UserImpl or
 * User. It then traces the request under the handler's mid, looks up the service interface through
 * ServiceFactory and passes the handler as the result sink.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.idl.user.client.AliasIService;
import com.alibaba.wukong.idl.user.client.UserIService;
import com.alibaba.wukong.idl.user.models.AliasModel;
import com.alibaba.wukong.idl.user.models.ProfileModel;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * User service client.
 */
public class UserRpcClient {

    /**
     * The comparison unboxes openId, so a null Long throws NullPointerException before the
     * callback is reached. A zero or negative id, for example 0, is reported as
     * onException("101002", "101002openId is invalid").
     */
    public void getProfileByOpenId(final Long openId, final Callback<UserImpl> callback) {
        if (openId <= 0) {
            callback.onException("101002", "101002openId is invalid");
            return;
        }

        RpcRequestHandler<ProfileModel, UserImpl> handler =
                new RpcRequestHandler<ProfileModel, UserImpl>(callback) {
                    @Override
                    public UserImpl convertDo(ProfileModel rpcDo) {
                        // A null response becomes a null result for the callback instead of an
                        // error.
                        return (rpcDo == null) ? null : UserImpl.fromProfileModel(rpcDo);
                    }
                };

        // Logging under handler.getMid() ties this trace entry to the same request id the handler
        // carries.
        TraceLogger2.traceMessage(handler.getMid(), "[TAG] getProfile by OpenId rpc",
                "[Rpc] getProfile by OpenId rpc");

        UserIService userClient = ServiceFactory.get(UserIService.class);
        userClient.getUserProfileByOpenId(openId, handler);
    }

    /**
     * A null or empty id list is rejected up front, so the service is only called with at least
     * one id.
     */
    public void getProfilesByOpenIds(final List<Long> openIds, final Callback<List<UserImpl>> callback) {
        if (openIds == null || openIds.size() == 0) {
            callback.onException("101002", "101002openIds is null or empty");
            return;
        }

        RpcRequestHandler<List<ProfileModel>, List<UserImpl>> handler =
                new RpcRequestHandler<List<ProfileModel>, List<UserImpl>>(callback) {
                    @Override
                    public List<UserImpl> convertDo(List<ProfileModel> list) {
                        List<UserImpl> ret = new ArrayList<UserImpl>();
                        // Null entries in the response are skipped, so [m1, null, m2] yields two
                        // users; the result list may be shorter than the request.
                        for (ProfileModel model : list) {
                            if (model != null) {
                                ret.add(UserImpl.fromProfileModel(model));
                            }
                        }
                        return ret;
                    }
                };

        TraceLogger2.traceMessage(handler.getMid(), "[TAG] getProfile by OpenIds rpc",
                "[Rpc] getProfile by OpenIds rpc");

        UserIService userClient = ServiceFactory.get(UserIService.class);
        userClient.getUserProfilesByOpenIds(openIds, handler);
    }

    public void getProfileByMobile(final String mobile, final Callback<UserImpl> callback) {
        // TextUtils.isEmpty rejects both null and "", while any other string, even one that is not
        // a phone number, is sent on.
        if (TextUtils.isEmpty(mobile)) {
            callback.onException("101002", "101002mobile is invalid");
            return;
        }

        RpcRequestHandler<ProfileModel, UserImpl> handler =
                new RpcRequestHandler<ProfileModel, UserImpl>(callback) {
                    @Override
                    public UserImpl convertDo(ProfileModel rpcDo) {
                        return (rpcDo == null) ? null : UserImpl.fromProfileModel(rpcDo);
                    }
                };

        TraceLogger2.traceMessage(handler.getMid(), "[TAG] getProfile by mobile rpc",
                "[Rpc] getProfile by mobile rpc");

        UserIService userClient = ServiceFactory.get(UserIService.class);
        userClient.getUserProfileByMobile(mobile, handler);
    }

    /**
     * isCreateNew is passed to the service unchanged; this method does not read it.
     */
    public void getProfilesByMobiles(List<String> mobiles, Boolean isCreateNew, final Callback<List<UserImpl>> callback) {
        if (mobiles == null || mobiles.size() == 0) {
            callback.onException("101002", "101002mobiles is null or empty");
            return;
        }

        RpcRequestHandler<List<ProfileModel>, List<UserImpl>> handler =
                new RpcRequestHandler<List<ProfileModel>, List<UserImpl>>(callback) {
                    @Override
                    public List<UserImpl> convertDo(List<ProfileModel> list) {
                        List<UserImpl> ret = new ArrayList<UserImpl>();
                        for (ProfileModel model : list) {
                            if (model != null) {
                                ret.add(UserImpl.fromProfileModel(model));
                            }
                        }
                        return ret;
                    }
                };
        TraceLogger2.traceMessage(handler.getMid(), "[TAG] getProfile by mobiles rpc",
                "[Rpc] getProfile by mobiles rpc");

        UserIService userClient = ServiceFactory.get(UserIService.class);
        // The app key is resolved at call time from the context held by IMContext.
        userClient.getUserProfilesByMobiles(WKManager.getAppKey(IMContext.getInstance().getContext()), mobiles,
                isCreateNew, handler);
    }

    /**
     * On success the callback receives null, since convertDo maps the Void response to null.
     */
    public void updateProfile(ProfileModel userModel, final Callback<Void> callback) {
        if (userModel == null) {
            callback.onException("101002", "101002 user model is null");
            return;
        }

        RpcRequestHandler<Void, Void> handler =
                new RpcRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void runDo) {
                        return null;
                    }
                };
        TraceLogger2.traceMessage(handler.getMid(), "[TAG] updProfile rpc",
                "[Rpc] updProfile");

        UserIService userClient = ServiceFactory.get(UserIService.class);
        userClient.updateUserProfile(userModel, handler);
    }

    /**
     * operationType is forwarded unchanged to updateData. The returned alias model is converted
     * with fromAliasModel, so the resulting User carries only the open id and alias fields.
     */
    public void updateAlias(int operationType, AliasModel userModel, final Callback<User> callback) {
        if (userModel == null) {
            callback.onException("101002", "101002 alias model is null");
            return;
        }

        RpcRequestHandler<AliasModel, User> handler =
                new RpcRequestHandler<AliasModel, User>(callback) {
                    @Override
                    public User convertDo(AliasModel rpcDo) {
                        return (rpcDo == null) ? null : UserImpl.fromAliasModel(rpcDo);
                    }
                };
        TraceLogger2.traceMessage(handler.getMid(), "[TAG] updAlias rpc",
                "[Rpc] updAlias");

        AliasIService aliasClient = ServiceFactory.get(AliasIService.class);
        aliasClient.updateData(operationType, userModel, handler);
    }

    /**
     * Takes no argument, so there is no validation step and the request always goes to the
     * service.
     */
    public void getAllAliases(final Callback<List<User>> callback) {
        RpcRequestHandler<List<AliasModel>, List<User>> handler =
                new RpcRequestHandler<List<AliasModel>, List<User>>(callback) {
                    @Override
                    public List<User> convertDo(List<AliasModel> list) {
                        List<User> ret = null;
                        // Unlike the profile list converters, a null or empty response gives the
                        // callback null rather than an empty list. For example, [] becomes null
                        // and [a, null] becomes a one-element list.
                        if (list != null && !list.isEmpty()) {
                            // Presizing to the response size covers the case where no entries are
                            // null.
                            ret = new ArrayList<User>(list.size());
                            for (AliasModel model : list) {
                                if (model != null) {
                                    ret.add(UserImpl.fromAliasModel(model));
                                }
                            }
                        }
                        return ret;
                    }
                };
        TraceLogger2.traceMessage(handler.getMid(), "[TAG] getAlias rpc",
                "[Rpc] getAlias");

        AliasIService aliasClient = ServiceFactory.get(AliasIService.class);
        aliasClient.queryAll(handler);
    }
}
