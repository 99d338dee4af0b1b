/*
 * Response type for mtop.taobao.amp.im.msgAction; it holds no fields, and getData always returns
 * null.
 */
package com.taobao.tao.amp.remote.mtop.msgaction;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Mtop Response for mtop.taobao.amp.im.msgAction.
 * 
 *
 */
public class MtopTaobaoAmpImMsgActionResponse extends BaseOutDo{
	@Override
	public Object getData(){
		return null;
	}

}
