/*
 * Holds the request for the mtop.taobao.amp.im.msgAction call. It carries the API name, the
 * version "1.0", two flags named for ecode and session that both default to true, and the call's
 * own arguments, msgCode and actionMap. Callers fill the object through its setters, and any field
 * can be overwritten, the API name and version included.
 */
package com.taobao.tao.amp.remote.mtop.msgaction;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop Request for mtop.taobao.amp.im.msgAction.
 * 
 * 
 */
public class MtopTaobaoAmpImMsgActionRequest implements IMTOPDataObject{
	private String API_NAME= "mtop.taobao.amp.im.msgAction";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * Stays null until setMsgCode is called, so a request built without it carries no message
	 * code.
	 */
	private String msgCode = null;
	/**
	 * Typed as Object, so any value is accepted here without checking; the setter stores the
	 * reference as given.
	 */
	private Object actionMap;
	
	public String getAPI_NAME() {
		
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		this.API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		this.VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		this.NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		this.NEED_SESSION = nEED_SESSION;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public Object getActionMap() {
		return actionMap;
	}

	public void setActionMap(Object actionMap) {
		this.actionMap = actionMap;
	}

}
