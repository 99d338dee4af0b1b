package com.taobao.tao.amp.remote.mtop.chatroom;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The ids of a page of a chat room's messages after (or, with isOld, before) msgId.
 */
public class MtopTaobaoAmpImGetChatRoomMsgIdListRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.amp.im.getChatRoomMsgIdList";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	public String ccode;
	public long msgId;
	public int pageSize;
	public boolean isOld;
}
