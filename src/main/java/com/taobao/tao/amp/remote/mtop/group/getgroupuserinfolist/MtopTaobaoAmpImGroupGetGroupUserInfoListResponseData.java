/*
 * Payload of the group user info list response: one list of GroupUserInfo entries, stored and
 * returned by reference with no null or empty checks.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist;

import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData implements IMTOPDataObject {
    /** 
     * 用户群内信息列表
     *
     */
    private List<GroupUserInfo> result;

    public List<GroupUserInfo> getResult() {
        return result;
    }

    public void setResult(List<GroupUserInfo> result) {
        this.result = result;
    }
}
