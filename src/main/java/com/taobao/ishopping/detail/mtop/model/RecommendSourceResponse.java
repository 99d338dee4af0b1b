/*
 * Response object whose getData overrides the BaseOutDo method and returns its payload typed as
 * RecommendSourceVO.
 */
package com.taobao.ishopping.detail.mtop.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 发布后场景出的推荐项源信息
 */
public class RecommendSourceResponse extends BaseOutDo {
	
	private RecommendSourceVO data;
	
	@Override
	public RecommendSourceVO getData() {
		return data;
	}
	
	public void setData(RecommendSourceVO data) {
		this.data = data;
	}
	

}
