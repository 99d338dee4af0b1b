/*
 * Request bean for creating a group: it holds the API name, version, two flags that start true, an
 * untyped group info object and the member list as a JSON string. Every field can be changed
 * through its paired getter and setter, with no checks.
 */
package com.taobao.tao.amp.remote.mtop.group.creategroup;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupCreateGroupRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.amp.im.group.createGroup";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * Typed as Object, so any value is accepted and stored as is; it stays null until set.
	 */
	private Object groupInfo;
	private String groupUserInfoListJson = null;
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

	public Object getGroupInfo() {
		return groupInfo;
	}
	public void setGroupInfo(Object groupInfo) {
		this.groupInfo = groupInfo;
	}
	public String getGroupUserInfoListJson() {
		return groupUserInfoListJson;
	}
	public void setGroupUserInfoListJson(String groupUserInfoListJson) {
		this.groupUserInfoListJson = groupUserInfoListJson;
	}
	
	

}
