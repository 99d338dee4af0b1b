/*
 * Request object for the IM check call: API name, version, and ecode and session flags held as
 * mutable fields with defaults, plus an optional message type and a list of sync ids, all set and
 * read through plain getters and setters.
 */
package com.taobao.tao.amp.remote.mtop.ampcheck;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImCheckRequest implements IMTOPDataObject{
    private String API_NAME = "mtop.taobao.amp.im.check";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	private String messageType = null;
	/**
	 * Public as well as reachable through its accessors, so writes by either path change the same
	 * field; null until set.
	 */
	public List<String> syncIdList = null;
	public List<String> getSyncIdList() {
		return syncIdList;
	}
	public void setSyncIdList(List<String> syncIdList) {
		this.syncIdList = syncIdList;
	}
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
}
