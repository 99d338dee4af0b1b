/*
 * Request data object for the batch IM send call. It carries a user ID and a list of message
 * strings beside the API name, version, ecode flag and session flag.
 */
package com.taobao.tao.amp.remote.mtop.ampbatchsend;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSendBatchRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.amp.im.sendBatch";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;//走登陆请求
	/**
	 * userid is a primitive long and reads as 0 when never set.
	 */
	private long userid;
	/**
	 * msgList is stored and returned by reference, with no copy and no null or emptiness check, so
	 * later changes to the caller's list show through here.
	 */
	private List<String> msgList;
	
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
	public long getUserid() {
		return userid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	public List<String> getMsgList() {
		return msgList;
	}
	public void setMsgList(List<String> msgList) {
		this.msgList = msgList;
	}


}
