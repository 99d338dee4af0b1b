/*
 * Response holder for the group-member lookup, carrying one GroupUserInfo.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo;

import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 获取群成员信息
 * 
 * @ClassName: MtopTaobaoAmpImGroupGetGroupUserInfoResponse
 */
public class MtopTaobaoAmpImGroupGetGroupUserInfoResponse extends BaseOutDo {

    public MtopTaobaoAmpImGroupGetGroupUserInfoResponse() {

    }

    private GroupUserInfo data;

    /**
     * Returns the same GroupUserInfo as getData_2, typed as Object as the overridden method
     * declares; it is null until setData is called.
     */
    @Override
    public Object getData() {
        return this.getData_2();
    }

    public GroupUserInfo getData_2() {
        return this.data;
    }

    public void setData(GroupUserInfo data) {
        this.data = data;
    }

}
