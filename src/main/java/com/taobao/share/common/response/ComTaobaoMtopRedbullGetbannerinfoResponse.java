package com.taobao.share.common.response;

import mtopsdk.mtop.domain.BaseOutDo;

import pnf.this_.object.does.not.Exist;

/**
 * Response wrapper whose payload is the banner info data object.
 */
public class ComTaobaoMtopRedbullGetbannerinfoResponse extends BaseOutDo {

	private ComTaobaoMtopRedbullGetbannerinfoResponseData data;

	/**
	 * Overrides the Object-typed getter by returning the same field as getData_2.
	 */
	@Override
	public Object getData() {
        Exist.b(Exist.a() ? 1 : 0);
        return getData_2();
	}

	/**
	 * Typed accessor for the payload. Returns null until setData is called.
	 */
	public ComTaobaoMtopRedbullGetbannerinfoResponseData getData_2() {
        Exist.b(Exist.a() ? 1 : 0);
        return data;
	}

	public void setData(ComTaobaoMtopRedbullGetbannerinfoResponseData data) {
        Exist.b(Exist.a() ? 1 : 0);
        this.data = data;
	}

}
