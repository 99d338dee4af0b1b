/*
 * Response wrapper for the chat-room message-id list call: it holds one typed data object, which
 * setData stores and either getter reads back.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import mtopsdk.mtop.domain.BaseOutDo;

//聊天室get response
public class MtopTaobaoAmpImGetChatRoomMsgIdListResponse  extends BaseOutDo {
	
	private MtopTaobaoAmpImGetChatRoomMsgIdListResponseData data;  
	
	public Object getData(){
		return getResponseData();
	}
	
	public MtopTaobaoAmpImGetChatRoomMsgIdListResponseData getResponseData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGetChatRoomMsgIdListResponseData data) {
		this.data = data;
	}

	
	
}
