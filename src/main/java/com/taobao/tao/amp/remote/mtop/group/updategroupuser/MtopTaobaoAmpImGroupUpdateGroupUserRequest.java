/*
 * Parameters for the remote group-member update call named in API_NAME. The version, ecode and
 * session flags are held per instance, and the setters can change them for a single request.
 */
package com.taobao.tao.amp.remote.mtop.group.updategroupuser;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupUpdateGroupUserRequest implements IMTOPDataObject {
	// API名
	private String API_NAME = "mtop.taobao.amp.im.group.updateGroupUser";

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

	public Object getGroupUserInfo() {
		return groupUserInfo;
	}

	public void setGroupUserInfo(Object groupUserInfo) {
		this.groupUserInfo = groupUserInfo;
	}

	/**
	 * Declared after its accessors but used like the other fields. Typed as Object, so any member
	 * data is accepted without checks, and it is null until setGroupUserInfo runs.
	 */
	private Object groupUserInfo;
}
