/*
 * Response wrapper for the banner-info call holding one typed data object; the overridden getData
 * returns that same object as getData_2, but typed only as Object.
 */
package com.taobao.share.common.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopRedbullGetbannerinfoResponse extends BaseOutDo {

	private ComTaobaoMtopRedbullGetbannerinfoResponseData data;

	@Override
	public Object getData() {
        return getData_2();
	}

	public ComTaobaoMtopRedbullGetbannerinfoResponseData getData_2() {
        return data;
	}

	public void setData(ComTaobaoMtopRedbullGetbannerinfoResponseData data) {
        this.data = data;
	}

}
