/*
 * Response type for mtop.amp.ampService.setRelation; it holds no fields, and getData always
 * returns null.
 */
package com.taobao.tao.amp.remote.mtop.relation;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Mtop Response for mtop.amp.ampService.setRelation.
 * 
 *
 */
public class MtopTaobaoAmpImSetRelationResponse extends BaseOutDo{
	@Override
	public Object getData(){
		return null;
	}

}
