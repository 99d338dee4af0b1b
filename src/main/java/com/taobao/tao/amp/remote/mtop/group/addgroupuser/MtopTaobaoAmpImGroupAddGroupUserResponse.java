/*
 * Response wrapper extending BaseOutDo whose getData returns the payload as Object by delegating
 * to getData_2, which keeps the concrete data type for callers that need it.
 */
package com.taobao.tao.amp.remote.mtop.group.addgroupuser;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupAddGroupUserResponse extends BaseOutDo {
	private MtopTaobaoAmpImGroupAddGroupUserResponseData data;

	public Object getData() {
		return getData_2();
	}

	public MtopTaobaoAmpImGroupAddGroupUserResponseData getData_2() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGroupAddGroupUserResponseData data) {
		this.data = data;
	}
}
