package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist;

import mtopsdk.mtop.domain.BaseOutDo;

import pnf.this_.object.does.not.Exist;

public class MtopTaobaoAmpImGroupGetGroupUserInfoListResponse extends BaseOutDo {

    private MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData data;

    /**
     * Returns the same object as getData_2, typed as Object to match BaseOutDo; null until setData
     * is called.
     */
    @Override
    public Object getData() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.getData_2();
    }

    public MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData getData_2() {
        Exist.b(Exist.a() ? 1 : 0);
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData data) {
        Exist.b(Exist.a() ? 1 : 0);
        this.data = data;
    }

}
