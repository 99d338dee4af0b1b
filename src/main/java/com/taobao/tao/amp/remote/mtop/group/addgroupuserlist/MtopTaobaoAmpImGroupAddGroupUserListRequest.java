/*
 * Request bean for adding a list of group users: besides the API name, version and two flags that
 * default to true, it carries a ccode string and the user list as a prebuilt JSON string, both
 * null until set.
 */
package com.taobao.tao.amp.remote.mtop.group.addgroupuserlist;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupAddGroupUserListRequest implements IMTOPDataObject{
	private String API_NAME = "mtop.taobao.amp.im.group.addGroupUserList";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	private String ccode = null;
	/**
	 * Holds JSON text that is already serialized; nothing here encodes or validates it, so callers
	 * must pass the list in its final string form.
	 */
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
	public String getCcode() {
		return ccode;
	}
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
	public String getGroupUserInfoListJson() {
		return groupUserInfoListJson;
	}
	public void setGroupUserInfoListJson(String groupUserInfoListJson) {
		this.groupUserInfoListJson = groupUserInfoListJson;
	}
	
}
