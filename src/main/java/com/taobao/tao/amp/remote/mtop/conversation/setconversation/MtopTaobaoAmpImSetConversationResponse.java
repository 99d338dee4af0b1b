/*
 * Holds the single RemoteConversationData returned by the set call rather than a wrapper with a
 * list; BaseOutDo's getData delegates to getData_2, so both see one value.
 */
package com.taobao.tao.amp.remote.mtop.conversation.setconversation;

import com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImSetConversationResponse extends BaseOutDo {

	private RemoteConversationData data;

	@Override
	public Object getData() {
		return getData_2();
	}

	public RemoteConversationData getData_2() {
		return data;
	}

	public void setData(RemoteConversationData data) {
		this.data = data;
	}

}
