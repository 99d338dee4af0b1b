/*
 * Response payload holding one boolean result, which stays false until setResult is called.
 */
package com.taobao.tao.amp.remote.mtop.group.addgroupuser;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupAddGroupUserResponseData  implements IMTOPDataObject{
	private boolean result;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
