/*
 * Issues the home-screen remote calls: street banners, dynamic groups, the paged list, like and
 * delete actions, user info, publish tips, recommended feeds and group follow. Eight of the nine
 * methods post their work to the global dispatch queue at DEFAULT priority and return at once, so
 * the parameter map is built and the mtop request is started on a background thread. Only
 * queryDynGroup builds and sends its request on the caller's thread. Each request pairs an Api
 * entry with a response class and hands execute a BaseMtopApiRemoteCallback wrapping a new
 * instance of that class and the caller's callback. Like, delete, user info, publish tip and group
 * follow add needLogin; the rest do not.
 */
package com.taobao.ishopping.service.impl;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseMtopApiRemoteCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.Api;
import com.taobao.ishopping.service.IIndexService;
import com.taobao.ishopping.service.pojo.FeedsResponse;
import com.taobao.ishopping.service.pojo.ResultResponse;
import com.taobao.ishopping.service.pojo.group.HomeDynGroup;
import com.taobao.ishopping.service.pojo.index.list.PublishTip;
import com.taobao.ishopping.service.pojo.index.list.UserInfo;
import com.taobao.ishopping.util.LogTimber;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 首页列表服务实现
 */
public class IndexServiceImpl implements IIndexService {

    @Override
    public void queryStreetInfo(final BaseCallback<? extends BaseInfo> baseUiCallback) {
        // This method takes a BaseCallback rather than a BaseUiCallback; the parameter is final so
        // the Runnable can still reach it after this method has returned.
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                // The fixed value 2 is sent as a request parameter named version, separate from
                // the API version taken from Api.
                params.put("version", 2);
                JustEasy.getMtop().apiAndVersionIs(Api.mtop_index_queryStreetInfo.api, Api.mtop_index_queryStreetInfo
                        .version).parameterIs(params).returnClassIs(StreetBannerResponse.class).execute(new
                        BaseMtopApiRemoteCallback<>(new StreetBannerResponse(), baseUiCallback));
            }
        });
    }

    @Override
    public void queryDynGroup(BaseUiCallback<? extends BaseInfo> baseUiCallback) {
        LogTimber.d("queryDynGroup");
        // Unlike the other methods here, no dispatch queue is used and no parameters are set, so
        // this request is started on whichever thread calls queryDynGroup.
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_index_queryGroupDynamic.api, Api.mtop_index_queryGroupDynamic
                .version).returnClassIs(HomeDynGroup.class).execute(new BaseMtopApiRemoteCallback<>(new HomeDynGroup(),
                baseUiCallback));
    }

    @Override
    public void queryList(final int pageNo, final BaseUiCallback<? extends BaseInfo> baseUiCallBack) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                // pageNo is forwarded as given; no range check is done here, so zero or negative
                // values are sent as they are.
                params.put("pageNo", pageNo);
                JustEasy.getMtop().apiAndVersionIs(Api.mtop_index_list.api, Api.mtop_index_list
                        .version).parameterIs(params).returnClassIs(HomeListResponse.class).execute(new
                        BaseMtopApiRemoteCallback<>(new HomeListResponse(), baseUiCallBack));
            }
        });
    }

    @Override
    public void like(final long sid, final long uid, final int isLike, final BaseUiCallback<? extends BaseInfo>
            baseUiCallBack) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("sourceId", sid);
                params.put("userId", uid);
                // isLike is sent as the int exactly as passed; its accepted values are not checked
                // here.
                params.put("isLike", isLike);
                JustEasy.getMtop().apiAndVersionIs(Api.mtop_index_action_like.api, Api.mtop_index_action_like
                        .version).parameterIs(params).returnClassIs(BaseInfo.class).needLogin().execute(new
                        BaseMtopApiRemoteCallback<>(new BaseInfo(), baseUiCallBack));
            }
        });
    }

    @Override
    public void delSource(final long sid, final long uid, final BaseUiCallback<? extends BaseInfo> baseUiCallBack) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("sourceId", sid);
                // The user id goes under the key srcUid here, whereas like sends it under userId.
                params.put("srcUid", uid);
                JustEasy.getMtop().apiAndVersionIs(Api.mtop_index_action_delete.api, Api.mtop_index_action_delete
                        .version).parameterIs(params).returnClassIs(BaseInfo.class).needLogin().execute(new
                        BaseMtopApiRemoteCallback<>(new BaseInfo(), baseUiCallBack));
            }
        });

    }

    @Override
    public void queryUserInfo(BaseUiCallback<? extends BaseInfo> baseUiCallback) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                // All four flags are set to 1 here and the request needs login;
                // UserInfoServiceImpl calls the same API with needUserInfo 0, without needLogin
                // and without the queue.
                params.put("needUserInfo", 1);
                params.put("needPublishCode", 1);
                params.put("needUnreadMsgCnt", 1);
                params.put("needGroupUpdateCnt", 1);
                JustEasy.getMtop().apiAndVersionIs(Api.mtop_userInfo_query_basic.api, Api.mtop_userInfo_query_basic
                        .version).parameterIs(params).returnClassIs(UserInfo.class).needLogin().execute(new
                        BaseMtopApiRemoteCallback<>(new UserInfo(), baseUiCallback));
            }
        });

    }


    @Override
    public void queryPublishTip(BaseUiCallback<? extends BaseInfo> baseUiCallback) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                // parameterIs receives null because this request builds no parameter map of its
                // own.
                JustEasy.getMtop().apiAndVersionIs(Api.mtop_publish_getPublishTip.api, Api.mtop_publish_getPublishTip.version)
                        .parameterIs(null).returnClassIs(PublishTip.class).needLogin().execute(new BaseMtopApiRemoteCallback<>(new
                        PublishTip(), baseUiCallback));
            }
        });
    }

    @Override
    public void queryRecommendFeeds(final String actionCode, final String sessionId, final BaseCallback<? extends
            BaseInfo> baseUiCallBack) {
        // The map is filled on the caller's thread before posting and is final so the Runnable can
        // capture it; the background task only reads it. A null actionCode or sessionId is stored
        // as a null value, since HashMap accepts null values.
        final Map<String, Object> params = new HashMap<>();
        params.put("actionCode", actionCode);
        params.put("sessionId", sessionId);

        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                JustEasy.getMtop().apiAndVersionIs(Api.mtop_query_home_feeds.api, Api.mtop_query_home_feeds
                        .version).parameterIs(params).returnClassIs(FeedsResponse.class).execute(new
                        BaseMtopApiRemoteCallback<>(new FeedsResponse(), baseUiCallBack));
            }
        });
    }

    @Override
    public void attention(final long groupId, final boolean focus, final BaseUiCallback<ResultResponse> baseUiCallBack) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                // A single groupId is sent under the plural key groupIds, with focus sent as a
                // boolean.
                params.put("groupIds", groupId);
                params.put("focus", focus);
                // The callback type is fixed to ResultResponse, matching the return class, rather
                // than the wildcard callback used by the other methods.
                JustEasy.getMtop().apiAndVersionIs(Api.mtop_group_focus.api, Api.mtop_group_focus.version).parameterIs
                        (params).needLogin().returnClassIs(ResultResponse.class).execute(new
                        BaseMtopApiRemoteCallback<ResultResponse>(new ResultResponse(), baseUiCallBack));
            }
        });
    }
}
