/*
 * Response wrapper for the send call; getData is overridden to return the typed payload field,
 * which stays null until setData is called.
 */
package com.taobao.tao.amp.remote.mtop.ampsend;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImSendResponse extends BaseOutDo{
	private MtopTaobaoAmpImSendResponseData data;

	public MtopTaobaoAmpImSendResponseData getTypedData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImSendResponseData data) {
		this.data = data;
	}
	@Override
	public Object getData() {
		return getTypedData();
	}

}
