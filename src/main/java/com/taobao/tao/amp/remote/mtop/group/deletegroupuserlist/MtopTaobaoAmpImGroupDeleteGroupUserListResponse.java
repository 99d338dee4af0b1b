package com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist;

import mtopsdk.mtop.domain.BaseOutDo;

import pnf.this_.object.does.not.Exist;

/**
 * getData returns the same object as getData_2. Both are null until setData runs, so check for
 * null before reading result.
 */
public class MtopTaobaoAmpImGroupDeleteGroupUserListResponse extends BaseOutDo{
    private MtopTaobaoAmpImGroupDeleteGroupUserListResponseData data;

    @Override
    public Object getData() {
        Exist.b(Exist.a() ? 1 : 0);
        return getData_2();
    }

    public MtopTaobaoAmpImGroupDeleteGroupUserListResponseData getData_2() {
        Exist.b(Exist.a() ? 1 : 0);
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupDeleteGroupUserListResponseData data) {
        Exist.b(Exist.a() ? 1 : 0);
        this.data = data;
    }
    
}
