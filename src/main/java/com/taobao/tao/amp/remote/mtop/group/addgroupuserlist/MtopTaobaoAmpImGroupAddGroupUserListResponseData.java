/*
 * Payload of the list call: a list of Long values, kept by reference and null until set.
 */
package com.taobao.tao.amp.remote.mtop.group.addgroupuserlist;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupAddGroupUserListResponseData implements IMTOPDataObject {
	private List<Long> result;

	public List<Long> getResult() {
		return result;
	}

	public void setResult(List<Long> result) {
		this.result = result;
	}
}
