/*
 * Wraps the result list of RemoteFullConversationData entries, the richer record type used in
 * place of RemoteConversationData, and passes the list reference through unchanged in both
 * accessors.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation;

import com.taobao.tao.amp.remote.mtop.conversation.RemoteFullConversationData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetBatchFullConversationResponseData implements IMTOPDataObject {
	private List<RemoteFullConversationData> result;

	public List<RemoteFullConversationData> getResult() {
		return result;
	}

	public void setResult(List<RemoteFullConversationData> result) {
		this.result = result;
	}

}
