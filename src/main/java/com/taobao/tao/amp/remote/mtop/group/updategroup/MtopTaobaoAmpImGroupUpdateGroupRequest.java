/*
 * Parameters for the remote group-update call named in API_NAME. The version, ecode and session
 * flags are instance fields whose defaults any one request can override through the setters.
 */
package com.taobao.tao.amp.remote.mtop.group.updategroup;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupUpdateGroupRequest implements IMTOPDataObject {
	/**
	 * Typed as Object, so any value is accepted. This class does no type check or validation on
	 * the group data it carries, and the field is null until setGroupInfo is called.
	 */
	private Object groupInfo;
	// API名
	private String API_NAME = "mtop.taobao.amp.im.group.updateGroup";

	// 版本号
	private String VERSION = "1.0";

	// 是否需要ecode
	private boolean NEED_ECODE = true;

	// 是否需要session
	private boolean NEED_SESSION = true;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public Object getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(Object groupInfo) {
		this.groupInfo = groupInfo;
	}
	
  
}
