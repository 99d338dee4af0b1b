/*
 * Response wrapper for the chat-room message list call, storing one typed data object that getData
 * and getResponseData both return unchanged.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import mtopsdk.mtop.domain.BaseOutDo;

//聊天室get response
public class MtopTaobaoAmpImGetChatRoomMsgListResponse  extends BaseOutDo {
	
	private MtopTaobaoAmpImGetChatRoomMsgListResponseData data;  
	
	public Object getData(){
		return getResponseData();
	}
	
	public MtopTaobaoAmpImGetChatRoomMsgListResponseData getResponseData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGetChatRoomMsgListResponseData data) {
		this.data = data;
	}

	
	
}
