/*
 * Holds the parameters for one call to the remote group-member query named in API_NAME. It carries
 * a list of member user ids and an identity list, along with the API version, the ecode and
 * session flags, and a ccode value. Every field is per instance and has a plain setter, so a
 * single request object can carry its own API name or version in place of the defaults set here.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest implements IMTOPDataObject {
	/**
	 * Stored and returned by reference: neither the getter nor the setter copies or checks the
	 * list, so later changes by the caller show up in this request, and null is kept as it is.
	 */
	private List<java.lang.Long> groupUserIdList;
	/**
	 * Handled like groupUserIdList: no copy, no null check, and nothing ties its size to the id
	 * list.
	 */
	private List<java.lang.String>    identityList;
    // API名
    private String API_NAME = "mtop.taobao.amp.im.group.getGroupUserInfoNotNullListByUserIdList";

    // 版本号
    private String VERSION = "1.0";

    // 是否需要ecode
    private boolean NEED_ECODE = true;
    
    // 是否需要session
    private boolean NEED_SESSION = true;
    
    //ccode码
    private String ccode = null;
	public List<Long> getGroupUserIdList() {
		return groupUserIdList;
	}
	public void setGroupUserIdList(List<Long> groupUserIdList) {
		this.groupUserIdList = groupUserIdList;
	}
	public List<String> getIdentityList() {
		return identityList;
	}
	public void setIdentityList(List<String> identityList) {
		this.identityList = identityList;
	}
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
	public String getCcode() {
		return ccode;
	}
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}				
	
}
