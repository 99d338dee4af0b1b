/*
 * Response wrapper for the batch send call. getData returns exactly what getResponseData holds,
 * with no filtering, unlike the account lookup response.
 */
package com.taobao.tao.amp.remote.mtop.ampbatchsend;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImSendBatchResponse extends BaseOutDo {
	private MtopTaobaoAmpImSendBatchResponseData data;

	@Override
	public Object getData() {
		return this.getResponseData();
	}

	public MtopTaobaoAmpImSendBatchResponseData getResponseData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImSendBatchResponseData data) {
		this.data = data;
	}
}
