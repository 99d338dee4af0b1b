/*
 * Typed wrapper for the delete-group-user reply. The overridden getData returns the same field as
 * getData_2, which stays null until setData stores a value.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroupuser;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupDeleteGroupUserResponse extends BaseOutDo{
    private MtopTaobaoAmpImGroupDeleteGroupUserResponseData data;

    @Override
    public Object getData() {
        return getData_2();
    }

    public MtopTaobaoAmpImGroupDeleteGroupUserResponseData getData_2() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupDeleteGroupUserResponseData data) {
        this.data = data;
    }


}
