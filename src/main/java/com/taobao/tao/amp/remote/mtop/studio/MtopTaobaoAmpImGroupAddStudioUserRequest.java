/*
 * Holds the request for the mtop.taobao.amp.im.group.addStudioUser call. It carries the API name,
 * the version "1.0", and ecode and session flags that both default to true. Its only argument is
 * groupUserInfo, which each caller sets before the request goes out; every field has a plain
 * getter and setter.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop Request for mtop.taobao.amp.im.group.addStudioUser.
 * 
 */
public class MtopTaobaoAmpImGroupAddStudioUserRequest implements IMTOPDataObject{
	private String API_NAME= "mtop.taobao.amp.im.group.addStudioUser";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * Typed as Object and null until setGroupUserInfo is called; this class does not check its
	 * contents.
	 */
	private Object groupUserInfo;
	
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

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	public Object getGroupUserInfo() {
		return groupUserInfo;
	}

	public void setGroupUserInfo(Object groupUserInfo) {
		this.groupUserInfo = groupUserInfo;
	}

}
