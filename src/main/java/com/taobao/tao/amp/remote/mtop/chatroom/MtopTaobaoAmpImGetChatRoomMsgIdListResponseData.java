package com.taobao.tao.amp.remote.mtop.chatroom;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The message ids of a chat room page.
 */
public class MtopTaobaoAmpImGetChatRoomMsgIdListResponseData implements IMTOPDataObject {
	public List<String> msgIdList;
}
