/*
 * Response for getStudioGroupUserInfoList. getData returns the same object as getData_2, the
 * ResponseData last passed to setData, whose result field holds the GroupUserInfo list; before any
 * setData call both return null.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Mtop Response for mtop.taobao.amp.im.group.getStudioGroupUserInfoList.
 * 
 *
 */
public class MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponse extends BaseOutDo{
	private MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponseData data;
	@Override
	public Object getData(){
		return getData_2();
	}
	public MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponseData getData_2() {
		return data;
	}
	public void setData(MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponseData data) {
		this.data = data;
	}

}
