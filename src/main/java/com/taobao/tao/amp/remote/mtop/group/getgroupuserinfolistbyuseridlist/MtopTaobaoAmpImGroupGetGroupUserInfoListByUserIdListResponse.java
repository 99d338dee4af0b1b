/*
 * Response envelope for the by-user-id group info call, pairing a typed getData_2 with the
 * Object-returning getData override.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist;

import mtopsdk.mtop.domain.BaseOutDo;

/** 
 *     
 *         根据用户群userId，获得用户群内信息列表
 *     
 */
public class MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse extends BaseOutDo {

    private MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData data;

    /**
     * Returns the same payload as getData_2, which is null until setData is called.
     */
    @Override
    public Object getData() {
        return this.getData_2();
    }

    public MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData getData_2() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData data) {
        this.data = data;
    }

}
