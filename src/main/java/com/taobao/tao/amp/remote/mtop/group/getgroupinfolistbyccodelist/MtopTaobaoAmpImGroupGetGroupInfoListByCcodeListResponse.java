/*
 * Response holder for the batch lookup by group ids. Its data is a wrapper whose result list holds
 * the groups that were found.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 根据群id列表获取群基本信息
 * 
 * @ClassName: MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse
 */
public class MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse extends BaseOutDo {

	/**
	 * Calls the BaseOutDo constructor; data starts out null.
	 */
	public MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse() {
        super();
    }

    private MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData data;

    /**
     * Returns the same wrapper as getData_2, typed as Object.
     */
    @Override
    public Object getData() {
        return this.getData_2();
    }

    public MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData getData_2() {
        return this.data;
    }

    public void setData(MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData data) {
        this.data = data;
    }
}
