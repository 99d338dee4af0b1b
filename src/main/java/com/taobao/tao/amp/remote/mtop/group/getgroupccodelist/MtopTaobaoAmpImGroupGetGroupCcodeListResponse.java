/*
 * Typed wrapper for the ccode-list reply. The overridden getData returns the same field as
 * getData_2, so untyped and typed reads agree, and both give null before setData.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupccodelist;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupCcodeListResponse extends BaseOutDo{
    private MtopTaobaoAmpImGroupGetGroupCcodeListResponseData data;

    @Override
    public Object getData() {
        return getData_2();
    }

    public MtopTaobaoAmpImGroupGetGroupCcodeListResponseData getData_2() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupGetGroupCcodeListResponseData data) {
        this.data = data;
    }

}
