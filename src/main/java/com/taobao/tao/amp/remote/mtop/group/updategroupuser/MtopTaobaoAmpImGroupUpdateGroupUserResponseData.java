/*
 * Holds the boolean outcome of the group-member update call; it stays false until setResult is
 * called.
 */
package com.taobao.tao.amp.remote.mtop.group.updategroupuser;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupUpdateGroupUserResponseData implements IMTOPDataObject {
	private boolean result;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	
}
