/*
 * Payload of the create-group call, holding a list of Long user ids, a ccode string and a
 * dynamicName string. All three stay null until their setters run, and the list is stored by
 * reference, so later changes made through the caller's list show up here.
 */
package com.taobao.tao.amp.remote.mtop.group.creategroup;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupCreateGroupResponseData implements IMTOPDataObject {
	private List<Long> userIdList;
	private String ccode;
	private String dynamicName;
	public List<Long> getUserIdList() {
		return userIdList;
	}
	public void setUserIdList(List<Long> userIdList) {
		this.userIdList = userIdList;
	}
	public String getCcode() {
		return ccode;
	}
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
	public String getDynamicName() {
		return dynamicName;
	}
	public void setDynamicName(String dynamicName) {
		this.dynamicName = dynamicName;
	}

}
