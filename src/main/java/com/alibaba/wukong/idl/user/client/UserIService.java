/*
 * Asynchronous RPC calls on user profiles: single and batch lookups by openId or by mobile, and a
 * profile update. Each call answers only through its RequestHandler.
 */
package com.alibaba.wukong.idl.user.client;

import com.alibaba.wukong.idl.user.models.ProfileModel;
import java.util.List;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client of the IM server's UserI service; each call's result reaches its handler.
 */
public interface UserIService extends SClient {
    void getUserProfileByOpenId(Long openId, RequestHandler<ProfileModel> handler);

    void getUserProfilesByOpenIds(List<Long> openIds, RequestHandler<List<ProfileModel>> handler);

    void getUserProfileByMobile(String mobile, RequestHandler<ProfileModel> handler);

    /**
     * Unlike the other lookups this also takes an appKey, and isCreateNew is a boxed Boolean that
     * may be null.
     */
    void getUserProfilesByMobiles(String appKey, List<String> mobiles, Boolean isCreateNew, RequestHandler<List<ProfileModel>> handler);

    void updateUserProfile(ProfileModel profile, RequestHandler<Void> handler);
}
