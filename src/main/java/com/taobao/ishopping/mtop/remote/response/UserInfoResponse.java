/*
 * Response wrapper that the mtop layer fills from the user-info reply, exposing its payload as
 * UserInfo.
 */
package com.taobao.ishopping.mtop.remote.response;

import com.taobao.ishopping.user.bean.UserInfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class UserInfoResponse extends BaseOutDo {

    UserInfo data;

    @Override
    public UserInfo getData() {
        return this.data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
