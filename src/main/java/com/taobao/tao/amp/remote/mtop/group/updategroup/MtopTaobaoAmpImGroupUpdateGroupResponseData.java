/*
 * Holds the boolean outcome of the group-update call; it reads false until setResult sets it.
 */
package com.taobao.tao.amp.remote.mtop.group.updategroup;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupUpdateGroupResponseData implements IMTOPDataObject {
	private boolean result;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
	
}
