/*
 * Request bean for the chat-room message list by time call. It holds the API name, the version and
 * two flags, alongside the query fields time, ccode, pageSize, bizId and isOld. Every field has a
 * public getter and setter, and nothing checks the values.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetChatRoomMsgListByTimeRequest  implements IMTOPDataObject {
	
	/**
	 * These are instance fields rather than constants, so each request starts with these values
	 * but a setter can change them on a single object.
	 */
	private String API_NAME = "mtop.taobao.amp.im.getChatRoomMsgListByTime";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	
	/**
	 * Query fields that are never set stay at 0, null or false.
	 */
	private long time = 0;
	private String ccode = null;
	private long pageSize = 0;
	private long bizId = 0;
	private boolean isOld = false;
	
	public String getAPI_NAME() {
		return this.API_NAME;
	}
	
	public void setAPI_NAME(String api_name) {
		this.API_NAME = api_name;
	}
	
	public String getVERSION() {
		return this.VERSION;
	}
	
	public void setVERSION(String version) {
		this.VERSION = version;
	}
	
	public boolean isNEED_ECODE() {
		return this.NEED_ECODE;
	}
	
	public void setNEED_ECODE(boolean need_ecode) {
		this.NEED_ECODE = need_ecode;
	}
	
	public boolean isNEED_SESSION() {
		return this.NEED_SESSION;
	}
	
	public void setNEED_SESSION(boolean need_session) {
		this.NEED_SESSION = need_session;
	}
	
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getCcode() {
		return ccode;
	}
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
	public long getPageSize() {
		return pageSize;
	}
	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}
	public long getBizId() {
		return bizId;
	}
	public void setBizId(long bizId) {
		this.bizId = bizId;
	}
	public boolean isIsOld() {
		return isOld;
	}
	public void setIsOld(boolean isOld) {
		this.isOld = isOld;
	}
	

}
