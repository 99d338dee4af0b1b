/*
 * Request object for the IM send call: API name, version, and ecode and session flags with
 * defaults, plus one untyped message payload, all exposed through plain getters and setters.
 */
package com.taobao.tao.amp.remote.mtop.ampsend;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSendRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.amp.im.send";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * Typed as Object, so any payload is accepted and nothing here checks its shape.
	 */
	private Object msg;
	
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
	public Object getMsg() {
		return msg;
	}
	public void setMsg(Object msg) {
		this.msg = msg;
	}
	
}
