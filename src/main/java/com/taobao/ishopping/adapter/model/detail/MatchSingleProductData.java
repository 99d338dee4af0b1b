/*
 * Wraps a list of items as the single-product match block, with fixed sort index MATCH_SINGLE
 * (2000) and view type view_type_match_single.
 */
package com.taobao.ishopping.adapter.model.detail;

import com.taobao.ishopping.detail.mtop.model.MTItemVO;

import java.util.List;

/**
 * 单品匹配
 */
public class MatchSingleProductData implements IDetailDataBlock {

	private List<MTItemVO> mDetailInfoData;

	/**
	 * The raw List is assigned unchecked, so element types are only checked when the items are
	 * read as MTItemVO.
	 */
	public MatchSingleProductData(List vec) {
		mDetailInfoData = vec;
	}

	public int getSortIndex() {
		return BaseIndex.MATCH_SINGLE;
	}

	public ViewTypes getViewType() {
		return ViewTypes.view_type_match_single;
	}

	public List<MTItemVO> getMatchSingleData() {
		return mDetailInfoData;
	}

}
