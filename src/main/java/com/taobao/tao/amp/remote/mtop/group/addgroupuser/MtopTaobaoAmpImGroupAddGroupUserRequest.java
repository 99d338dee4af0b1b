/*
 * Carries the parameters of one add-group-user call as a mutable bean implementing
 * IMTOPDataObject: the API name and version, two flags that default to true, and a single untyped
 * group user object, each read and replaced through a plain getter and setter pair with no checks.
 */
package com.taobao.tao.amp.remote.mtop.group.addgroupuser;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupAddGroupUserRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.amp.im.group.addGroupUser";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * Typed as Object, so any value is accepted and stored as is; it stays null until
	 * setGroupUserInfo is called.
	 */
	private Object groupUserInfo;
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
	public Object getGroupUserInfo() {
		return groupUserInfo;
	}
	public void setGroupUserInfo(Object groupUserInfo) {
		this.groupUserInfo = groupUserInfo;
	}
	
	
}
