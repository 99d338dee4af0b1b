/*
 * MTOP response wrapper. getData returns the stored GetTimeStampData typed as Object, and setData
 * stores the given reference without checks.
 */
package com.taobao.tao.amp.remote.mtop.time;

import android.taobao.common.i.IMTOPDataObject;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetTimeStampResponse extends BaseOutDo implements IMTOPDataObject {
    private GetTimeStampData data;

	@Override
    public Object getData() {
        return data;
    }
	public void setData(GetTimeStampData data) {
		this.data = data;
	}
}
