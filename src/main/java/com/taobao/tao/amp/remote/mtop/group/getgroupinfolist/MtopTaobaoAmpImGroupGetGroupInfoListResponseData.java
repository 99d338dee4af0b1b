/*
 * Payload of the group-list response: a single list of GroupInfo stored under the name result.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolist;

import com.taobao.wireless.amp.im.api.model.GroupInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupInfoListResponseData implements IMTOPDataObject {

	public MtopTaobaoAmpImGroupGetGroupInfoListResponseData(){
		super();
	}
 
	
	private List<GroupInfo> result;


	/**
	 * Returns the list as stored, or null when none was set.
	 */
	public List<GroupInfo> getResult() {
		return result;
	}


	public void setResult(List<GroupInfo> result) {
		this.result = result;
	}
	
}
