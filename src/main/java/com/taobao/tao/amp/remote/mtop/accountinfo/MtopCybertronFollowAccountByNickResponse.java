/*
 * Response wrapper for the account lookup, in which getData delegates to getResponseData and so
 * applies the same nick check.
 */
package com.taobao.tao.amp.remote.mtop.accountinfo;

import android.text.TextUtils;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopCybertronFollowAccountByNickResponse extends BaseOutDo {
	private MtopCybertronFollowAccountByNickResponseData data;

	@Override
	public Object getData() {
		return this.getResponseData();
	}

	/**
	 * Examples: a payload whose nick is null or "" yields null, a null payload yields null, and a
	 * payload with nick "abc" is returned itself.
	 */
	public MtopCybertronFollowAccountByNickResponseData getResponseData() {
		// 返回的data没有nick时视为不存在
		return ((data!=null && TextUtils.isEmpty(data.getNick()))?null:data);
	}

	public void setData(MtopCybertronFollowAccountByNickResponseData data) {
		this.data = data;
	}
	
	


}
