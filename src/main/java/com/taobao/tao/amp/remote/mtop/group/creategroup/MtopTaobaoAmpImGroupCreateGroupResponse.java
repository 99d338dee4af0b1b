/*
 * Typed response wrapper for group creation; getData meets the Object-returning contract by
 * delegating to getData_2, which returns the concrete payload.
 */
package com.taobao.tao.amp.remote.mtop.group.creategroup;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupCreateGroupResponse extends BaseOutDo {
	private MtopTaobaoAmpImGroupCreateGroupResponseData data;

	public Object getData() {
		return getData_2();
	}

	public MtopTaobaoAmpImGroupCreateGroupResponseData getData_2() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGroupCreateGroupResponseData data) {
		this.data = data;
	}
}
