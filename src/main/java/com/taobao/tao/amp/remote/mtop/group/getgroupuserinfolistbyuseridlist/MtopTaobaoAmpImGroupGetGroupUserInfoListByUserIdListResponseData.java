/*
 * Payload of the by-user-id response: one list of GroupUserInfo entries, kept by reference and
 * returned as is, possibly null or empty.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist;

import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** 
 *     
 *         根据用户群userId，获得用户群内信息列表
 *     
 */
public class MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData implements IMTOPDataObject {
    /** 
     * 用户群内信息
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
