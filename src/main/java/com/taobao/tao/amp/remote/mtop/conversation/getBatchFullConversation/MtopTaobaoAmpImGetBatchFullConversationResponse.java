/*
 * Holds the typed payload of a batch full-conversation reply; BaseOutDo's untyped getData
 * delegates to getData_2, so both accessors yield the same object, or null before setData.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetBatchFullConversationResponse extends BaseOutDo {

	private MtopTaobaoAmpImGetBatchFullConversationResponseData data;

	@Override
	public Object getData() {
		return getData_2();
	}

	public MtopTaobaoAmpImGetBatchFullConversationResponseData getData_2() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGetBatchFullConversationResponseData data) {
		this.data = data;
	}

}
