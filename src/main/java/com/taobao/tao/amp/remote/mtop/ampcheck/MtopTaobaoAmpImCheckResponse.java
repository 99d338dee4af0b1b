/*
 * Response wrapper for the check call; getData overrides the base type's untyped accessor to
 * return the same reference as getTypedData, which is null until setData runs.
 */
package com.taobao.tao.amp.remote.mtop.ampcheck;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImCheckResponse extends BaseOutDo{
	
	private MtopTaobaoAmpImCheckResponseData data;
	
	
	  @Override
	    public Object getData() {
	        return getTypedData();
	    }
	

	public MtopTaobaoAmpImCheckResponseData getTypedData() {
		return data;
	}


	public void setData(MtopTaobaoAmpImCheckResponseData data) {
		this.data = data;
	}
}
