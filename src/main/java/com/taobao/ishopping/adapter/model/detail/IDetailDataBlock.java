/*
 * Contract shared by every detail-list block: each reports a sort index and one ViewTypes
 * constant. Most implementations return a fixed BaseIndex value, while group, maybe-love and title
 * blocks take their index from the caller.
 */
package com.taobao.ishopping.adapter.model.detail;

import com.taobao.ishopping.adapter.model.IDataBlock;

/**
 * 商品数据块接口
 */
public interface IDetailDataBlock extends IDataBlock {

	/**
	 * GOODS_INFO and DRESS_SAME are 1 and 2, while the later blocks step by 1000.
	 */
	interface BaseIndex {
        int GOODS_INFO = 1; // 基础信息
        int DRESS_SAME = 2; // 搭配秀信息，对应DressSameData view_type_dress_same
        int MATCH_SINGLE = 2000; // 单品匹配，view_type_match_single
        int GROUP_RECOMMEND = 3000; // 群推荐，view_type_group_recommend
        int RELATED_MATCH = 4000; // 搭配推荐，view_type_related_match
        int MAY_BE_LOVE = 5000; // 您可能喜欢，view_type_maybe_love
	}

	/**
	 * view_type_title has no BaseIndex entry; TitleData gets its sort index from its constructor
	 * instead.
	 */
	public enum ViewTypes {
	    view_type_detail_info,
        view_type_dress_same,
        view_type_match_single,
        view_type_group_recommend,
        view_type_related_match,
        view_type_maybe_love,
        view_type_title
	}

	public int getSortIndex();

	public ViewTypes getViewType();
}
