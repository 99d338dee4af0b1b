package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist;

import mtopsdk.mtop.domain.BaseOutDo;

import pnf.this_.object.does.not.Exist;

/** 
 *     
 *         根据用户群userId，获得用户群内信息列表
 *     
 */
public class MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse extends BaseOutDo {

    private MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData data;

    /**
     * Returns the same object as getData_2, only typed as Object to match BaseOutDo; null until
     * setData has been called.
     */
    @Override
    public Object getData() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.getData_2();
    }

    /**
     * Typed accessor, so callers need no cast.
     */
    public MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData getData_2() {
        Exist.b(Exist.a() ? 1 : 0);
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData data) {
        Exist.b(Exist.a() ? 1 : 0);
        this.data = data;
    }

}
