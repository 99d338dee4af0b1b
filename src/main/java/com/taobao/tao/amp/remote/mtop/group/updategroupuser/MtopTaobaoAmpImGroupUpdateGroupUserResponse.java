/*
 * Typed response wrapper for the group-member update call. getData hands back the same
 * ResponseData object as getResponseData, which is null until setData is called.
 */
package com.taobao.tao.amp.remote.mtop.group.updategroupuser;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupUpdateGroupUserResponse extends BaseOutDo{
	private MtopTaobaoAmpImGroupUpdateGroupUserResponseData data;
	
	 @Override
	    public Object getData() {
		        return this.getResponseData();
		    }

	    public MtopTaobaoAmpImGroupUpdateGroupUserResponseData getResponseData() {
	        return this.data;
	    }

	    public void setData(MtopTaobaoAmpImGroupUpdateGroupUserResponseData data) {
	        this.data = data;
	    }
}
