/*
 * Response holder for the group-list call. Its data is a wrapper object whose result list holds
 * the groups, not a bare list.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolist;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 获取登录用户的群组列表
 * @ClassName: MtopTaobaoAmpImGroupGetGroupInfoListResponse
 */
public class MtopTaobaoAmpImGroupGetGroupInfoListResponse extends BaseOutDo {

    private MtopTaobaoAmpImGroupGetGroupInfoListResponseData data;

    /**
     * Returns the same wrapper as getData_2, typed as Object for BaseOutDo.
     */
    @Override
    public Object getData() {
        return this.getData_2();
    }

    public MtopTaobaoAmpImGroupGetGroupInfoListResponseData getData_2() {
        return data;
    }

	public void setData(MtopTaobaoAmpImGroupGetGroupInfoListResponseData data) {
		this.data = data;
	}

	
}
