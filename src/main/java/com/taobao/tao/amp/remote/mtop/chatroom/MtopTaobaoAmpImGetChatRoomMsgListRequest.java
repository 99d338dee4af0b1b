package com.taobao.tao.amp.remote.mtop.chatroom;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A page of a chat room's messages after (or, with isOld, before) msgId.
 */
public class MtopTaobaoAmpImGetChatRoomMsgListRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.amp.im.getChatRoomMsgList";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	public String ccode;
	public long msgId;
	public int pageSize;
	public boolean isOld;
}
