package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnull;

import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import mtopsdk.mtop.domain.BaseOutDo;

import pnf.this_.object.does.not.Exist;

/**
 * Data is a single GroupUserInfo, not a list wrapper; getData returns it as Object and it is null
 * until setData is called.
 */
public class MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse extends BaseOutDo {

    private GroupUserInfo data;

    @Override
    public Object getData() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.getData_2();
    }

    public GroupUserInfo getData_2() {
        Exist.b(Exist.a() ? 1 : 0);
        return data;
    }

    public void setData(GroupUserInfo data) {
        Exist.b(Exist.a() ? 1 : 0);
        this.data = data;
    }

}
