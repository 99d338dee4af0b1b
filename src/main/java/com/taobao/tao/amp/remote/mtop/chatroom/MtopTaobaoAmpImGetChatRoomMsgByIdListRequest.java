/*
 * Request body asking for the messages of room ccode with the ids in msgIdList; private fields
 * give the API name, version and flags.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import java.util.List;import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The chat room messages with the given ids.
 */
public class MtopTaobaoAmpImGetChatRoomMsgByIdListRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.amp.im.getChatRoomMsgByIdList";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	public String ccode;
	public List<String> msgIdList;
}
