/*
 * Typed wrapper for the delete-group-user-list reply. getData overrides the BaseOutDo method by
 * delegating to getData_2, so both return the same field, which is null before setData runs.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupDeleteGroupUserListResponse extends BaseOutDo{
    private MtopTaobaoAmpImGroupDeleteGroupUserListResponseData data;

    @Override
    public Object getData() {
        return getData_2();
    }

    public MtopTaobaoAmpImGroupDeleteGroupUserListResponseData getData_2() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupDeleteGroupUserListResponseData data) {
        this.data = data;
    }
    
}
