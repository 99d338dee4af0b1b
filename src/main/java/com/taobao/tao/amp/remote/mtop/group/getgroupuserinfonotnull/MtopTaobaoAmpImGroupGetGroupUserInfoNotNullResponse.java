/*
 * Response for the not-null call, whose payload is one GroupUserInfo rather than a list wrapper,
 * returned by both getData and getData_2.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnull;

import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse extends BaseOutDo {

    private GroupUserInfo data;

    @Override
    public Object getData() {
        return this.getData_2();
    }

    public GroupUserInfo getData_2() {
        return data;
    }

    public void setData(GroupUserInfo data) {
        this.data = data;
    }

}
