/*
 * Response wrapper for the sync call; getData returns the typed SyncMessageResult field, which is
 * null until setData runs.
 */
package com.taobao.tao.amp.remote.mtop.ampsync;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImSyncResponse extends BaseOutDo{
	
	private SyncMessageResult data;
	 @Override
	    public Object getData() {
	        return getTypedData();
	    }
	 
	public SyncMessageResult getTypedData() {
		return data;
	}

	public void setData(SyncMessageResult data) {
		this.data = data;
	}
	
}
