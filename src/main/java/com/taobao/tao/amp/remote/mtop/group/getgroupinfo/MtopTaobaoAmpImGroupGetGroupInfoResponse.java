/*
 * Response holder for the single-group lookup, carrying one GroupInfo that getData and getData_2
 * both return.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfo;

import com.taobao.wireless.amp.im.api.model.GroupInfo;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 根据ccode获取群组信息
 * 
 * @ClassName: MtopTaobaoAmpImGroupGetGroupInfoResponse
 */
public class MtopTaobaoAmpImGroupGetGroupInfoResponse extends BaseOutDo {

    public MtopTaobaoAmpImGroupGetGroupInfoResponse() {

    }

    private GroupInfo data;

    /**
     * Overrides BaseOutDo's getData to give an Object-typed view of the same field; it is null
     * until setData runs.
     */
    @Override
    public Object getData() {
        return this.getData_2();
    }

    public GroupInfo getData_2() {
        return this.data;
    }

    public void setData(GroupInfo data) {
        this.data = data;
    }
}
