package com.taobao.tao.amp.remote.mtop.chatroom;

import java.util.List;
import java.util.Map;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Chat room messages after a time, each as the server's field map.
 */
public class MtopTaobaoAmpImGetChatRoomMsgListByTimeResponseData implements IMTOPDataObject {
	public List<Map<String, Object>> msgList;
}
