/*
 * Holds the request for the mtop.taobao.amp.im.group.deleteStudioUser call. It carries the API
 * name, the version "1.0", and ecode and session flags that both default to true. Its arguments
 * are groupUserId, a long, and ccode, a string. Each field is read and written only through plain
 * accessors, with no checks.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop Request for mtop.taobao.amp.im.group.deleteStudioUser.
 * 
 */
public class MtopTaobaoAmpImGroupDeleteStudioUserRequest implements IMTOPDataObject{
	private String API_NAME= "mtop.taobao.amp.im.group.deleteStudioUser";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * A primitive long that starts at 0L, so a request sent without setGroupUserId carries zero,
	 * not null.
	 */
	private long groupUserId = 0L;
	/**
	 * Null until setCcode is called; the setter accepts null and empty strings without complaint.
	 */
	private String ccode = null;
	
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

	public long getGroupUserId() {
		return groupUserId;
	}

	public void setGroupUserId(long groupUserId) {
		this.groupUserId = groupUserId;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

}
