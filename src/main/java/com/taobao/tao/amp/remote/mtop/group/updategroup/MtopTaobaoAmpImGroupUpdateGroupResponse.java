/*
 * Typed response wrapper for the group-update call. getData returns the same ResponseData object
 * as getResponseData, and it is null until setData is called.
 */
package com.taobao.tao.amp.remote.mtop.group.updategroup;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupUpdateGroupResponse extends BaseOutDo{
	private MtopTaobaoAmpImGroupUpdateGroupResponseData data;
	
	 @Override
	    public Object getData() {
		        return this.getResponseData();
		    }

	    public MtopTaobaoAmpImGroupUpdateGroupResponseData getResponseData() {
	        return this.data;
	    }

	    public void setData(MtopTaobaoAmpImGroupUpdateGroupResponseData data) {
	        this.data = data;
	    }
}
