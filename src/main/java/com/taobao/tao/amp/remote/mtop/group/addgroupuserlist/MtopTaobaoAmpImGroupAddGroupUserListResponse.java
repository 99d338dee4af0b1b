/*
 * Wraps the list response in BaseOutDo; getData exposes the payload as Object through getData_2,
 * which returns the typed data, or null if setData was never called.
 */
package com.taobao.tao.amp.remote.mtop.group.addgroupuserlist;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupAddGroupUserListResponse extends BaseOutDo {
	private MtopTaobaoAmpImGroupAddGroupUserListResponseData data;

	public Object getData() {
		return getData_2();
	}

	public MtopTaobaoAmpImGroupAddGroupUserListResponseData getData_2() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGroupAddGroupUserListResponseData data) {
		this.data = data;
	}
}
