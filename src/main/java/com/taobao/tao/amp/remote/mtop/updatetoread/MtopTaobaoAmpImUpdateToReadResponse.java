/*
 * MTOP response that holds the updateToRead result data object.
 */
package com.taobao.tao.amp.remote.mtop.updatetoread;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImUpdateToReadResponse extends BaseOutDo {

	private MtopTaobaoAmpImUpdateToReadResponseData data;

	/**
	 * Delegates to getData_2, so both return the same stored reference: typed as Object here and
	 * as the data class there.
	 */
	@Override
	public Object getData() {
		return this.getData_2();
	}

	public MtopTaobaoAmpImUpdateToReadResponseData getData_2() {
		return data;
	}

	public void setData(MtopTaobaoAmpImUpdateToReadResponseData data) {
		this.data = data;
	}

}
