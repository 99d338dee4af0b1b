/*
 * Sends the basic user-info query through the mtop remote-business layer and hands the reply,
 * parsed as UserInfoResponse, to the caller's listener.
 */
package com.taobao.ishopping.mtop.remote.impl;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ishopping.mtop.Api;
import com.taobao.ishopping.mtop.remote.UserService;
import com.taobao.ishopping.mtop.remote.response.UserInfoResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.MtopRequest;

public class UserServiceImpl implements UserService {

    @Override
    public void queryUserInfo(IRemoteBaseListener listener) {
        JSONObject jsonObject = new JSONObject();
        // All four need* flags are sent with the value 1.
        jsonObject.put("needUserInfo", 1);
        jsonObject.put("needPublishCode", 1); // 发布code
        jsonObject.put("needUnreadMsgCnt", 1); // 未读消息
        jsonObject.put("needGroupUpdateCnt", 1); // 群未读消息

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(Api.mtop_userInfo_query_basic.api);
        mtopRequest.setVersion(Api.mtop_userInfo_query_basic.version);
        // The flags travel as a JSON string in the request data, not as separate parameters.
        mtopRequest.setData(JSONObject.toJSONString(jsonObject));
        // Marked as needing ecode and a session, so the call is made in the context of the login
        // session.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);

        // The listener is registered before startRequest so the callbacks reach it. The reply body
        // is mapped onto UserInfoResponse, whose data is a UserInfo.
        RemoteBusiness.build(mtopRequest).registeListener(listener).startRequest(UserInfoResponse.class);
    }
}
