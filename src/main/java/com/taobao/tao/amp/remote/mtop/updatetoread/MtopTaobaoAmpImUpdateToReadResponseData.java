/*
 * Carries the updateToRead outcome as a boxed Boolean, which stays null until setResult is called.
 */
package com.taobao.tao.amp.remote.mtop.updatetoread;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImUpdateToReadResponseData implements IMTOPDataObject {
    private Boolean result;

	public Boolean getResult() {
		return result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

}
