/*
 * Response for the deleteStudioUser call. getData delegates to getData_2, which returns the object
 * stored by setData, or null before any setData call.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Mtop Response for mtop.taobao.amp.im.group.deleteStudioUser.
 * 
 *
 */
public class MtopTaobaoAmpImGroupDeleteStudioUserResponse extends BaseOutDo{
	private MtopTaobaoAmpImGroupDeleteStudioUserResponseData data;
	@Override
	public Object getData(){
		return getData_2();
	}
	public MtopTaobaoAmpImGroupDeleteStudioUserResponseData getData_2() {
		return data;
	}
	public void setData(MtopTaobaoAmpImGroupDeleteStudioUserResponseData data) {
		this.data = data;
	}

}
