/*
 * Typed response wrapper for the group-member query. The getData override from BaseOutDo returns
 * the same ResponseData object as getResponseData, and that object is null until setData fills it.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse extends BaseOutDo{
	private MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData data;
	
	 @Override
	    public Object getData() {
		        return this.getResponseData();
		    }

	    public MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData getResponseData() {
	        return this.data;
	    }

	    public void setData(MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData data) {
	        this.data = data;
	    }
}
