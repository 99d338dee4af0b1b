/*
 * Fetches basic user data through the same mtop API as the index service's user query, but starts
 * it on the caller's thread and without requiring login.
 */
package com.taobao.ishopping.service.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseMtopApiRemoteCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.Api;
import com.taobao.ishopping.service.IUserInfoService;
import com.taobao.ishopping.service.pojo.index.list.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserInfoServiceImpl implements IUserInfoService {


    @Override
    public void queryUserInfo(BaseUiCallback<? extends BaseInfo> baseCallback) {
        Map<String, Object> params = new HashMap<>();
        // needUserInfo is 0 here, while the publish code, unread message count and group update
        // count are each requested with 1.
        params.put("needUserInfo", 0);
        params.put("needPublishCode", 1);
        params.put("needUnreadMsgCnt", 1);
        params.put("needGroupUpdateCnt", 1);
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_userInfo_query_basic.api, Api.mtop_userInfo_query_basic
                .version).parameterIs(params).returnClassIs(UserInfo.class).execute(new BaseMtopApiRemoteCallback<>(new
                UserInfo(), baseCallback));
    }
}
