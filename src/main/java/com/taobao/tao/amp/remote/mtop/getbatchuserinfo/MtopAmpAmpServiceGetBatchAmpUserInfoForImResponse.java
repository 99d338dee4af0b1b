/*
 * Holds the typed payload of a batch user info reply; BaseOutDo's untyped getData delegates to
 * getData_2, so both return the same object, null before setData.
 */
package com.taobao.tao.amp.remote.mtop.getbatchuserinfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse extends BaseOutDo {
	private MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData data;

	@Override
	public Object getData() {
		return getData_2();
	}

	public MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData getData_2() {
		return data;
	}

	public void setData(MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData data) {
		this.data = data;
	}

}
