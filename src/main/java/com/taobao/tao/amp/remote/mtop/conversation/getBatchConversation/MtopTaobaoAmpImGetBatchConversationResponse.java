/*
 * Holds the typed payload of a batch conversation reply; the untyped getData inherited from
 * BaseOutDo delegates to getData_2, so both return the same object, null until setData runs.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetBatchConversationResponse extends BaseOutDo {

	private MtopTaobaoAmpImGetBatchConversationResponseData data;

	@Override
	public Object getData() {
		return getData_2();
	}

	public MtopTaobaoAmpImGetBatchConversationResponseData getData_2() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGetBatchConversationResponseData data) {
		this.data = data;
	}

}
