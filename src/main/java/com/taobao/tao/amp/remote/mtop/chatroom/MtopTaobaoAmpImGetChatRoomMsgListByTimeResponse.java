/*
 * Response wrapper for the chat-room message list by time call. getData hands back the same typed
 * object as getResponseData, which is null until setData runs.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import mtopsdk.mtop.domain.BaseOutDo;

//聊天室get response
public class MtopTaobaoAmpImGetChatRoomMsgListByTimeResponse  extends BaseOutDo {
	
	private MtopTaobaoAmpImGetChatRoomMsgListByTimeResponseData data;  
	
	public Object getData(){
		return getResponseData();
	}
	
	public MtopTaobaoAmpImGetChatRoomMsgListByTimeResponseData getResponseData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGetChatRoomMsgListByTimeResponseData data) {
		this.data = data;
	}

	
	
}
