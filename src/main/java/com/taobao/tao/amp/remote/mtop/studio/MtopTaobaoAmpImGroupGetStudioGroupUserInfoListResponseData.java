/*
 * Wraps the list of GroupUserInfo returned by getStudioGroupUserInfoList. result is null until
 * setResult is called, and getResult hands back the stored list reference itself, not a copy.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Response data for mtop.taobao.amp.im.group.getStudioGroupUserInfoList.
 * 
 *
 */
public class MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponseData implements IMTOPDataObject {
	private List<GroupUserInfo> result;

	public List<GroupUserInfo> getResult() {
		return result;
	}

	public void setResult(List<GroupUserInfo> result) {
		this.result = result;
	}

}
