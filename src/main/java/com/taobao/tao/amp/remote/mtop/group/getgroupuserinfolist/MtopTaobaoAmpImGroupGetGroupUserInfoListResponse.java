/*
 * Response envelope for the group user info list call, holding one typed payload.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupUserInfoListResponse extends BaseOutDo {

    private MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData data;

    /**
     * Delegates to getData_2, so both getters return the same object, which is null until setData
     * is called.
     */
    @Override
    public Object getData() {
        return this.getData_2();
    }

    public MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData getData_2() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData data) {
        this.data = data;
    }

}
