/*
 * Wraps the reply's result list of RemoteConversationData entries in one field whose accessors
 * store and return the same list reference unchanged.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation;

import com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetBatchConversationResponseData implements IMTOPDataObject {
	private List<RemoteConversationData> result;

	public List<RemoteConversationData> getResult() {
		return result;
	}

	public void setResult(List<RemoteConversationData> result) {
		this.result = result;
	}

}
