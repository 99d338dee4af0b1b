package com.taobao.tao.amp.remote.mtop.chatroom;

import java.util.List;
import java.util.Map;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A page of chat room messages, each as the server's field map.
 */
public class MtopTaobaoAmpImGetChatRoomMsgListResponseData implements IMTOPDataObject {
	public List<Map<String, Object>> msgList;
}
