/*
 * Payload of the group-member query response: a single list of GroupUserInfo entries, held and
 * returned by reference with no copy or null check.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist;

import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData implements IMTOPDataObject {
	private List<GroupUserInfo> result;

	public List<GroupUserInfo> getResult() {
		return result;
	}

	public void setResult(List<GroupUserInfo> result) {
		this.result = result;
	}
}
