/*
 * Carries one MTGroupInfoVO as a group block of the detail list, together with a sort index, a
 * title flag and a GroupType that tells a plain group from a recommended one. The three
 * constructors differ only in how many of the index and title values the caller supplies.
 */
package com.taobao.ishopping.adapter.model.detail;

import com.taobao.ishopping.detail.mtop.model.MTGroupInfoVO;

public class GroupRecommendData implements IDetailDataBlock {
	private MTGroupInfoVO mGroupData;
	private int mSortIndex;
	private boolean mIsShowTitle;
	/**
	 * No constructor sets this, so it is GROUP unless setGroupType is called afterwards.
	 */
	private GroupType mGroupType = GroupType.GROUP;

	/**
	 * Each constant pairs a numeric type and a Chinese label with the TBS control name used for
	 * click tracking.
	 */
	public static enum GroupType {
		GROUP(1, "群", "ClickGroup"), RECOMMEND_GROUP(2, "推荐群", "ClickRecommendGroup");

		public int type;
		public String desc;

		/** TBS控件点击属性 */
		public String tbsControlName;

		GroupType(int _type, String _desc, String _tbsControlName) {
			type = _type;
			desc = _desc;
			tbsControlName = _tbsControlName;
		}

	}

	/**
	 * Sort index falls back to GROUP_RECOMMEND (3000), and the title flag stays false.
	 */
	public GroupRecommendData(MTGroupInfoVO data) {
		this.mGroupData = data;
		this.mSortIndex = BaseIndex.GROUP_RECOMMEND;
	}

	/**
	 * The caller picks the position in the list; the title flag is still false.
	 */
	public GroupRecommendData(MTGroupInfoVO data, int sortIndex) {
		this.mGroupData = data;
		this.mSortIndex = sortIndex;

	}

	public GroupRecommendData(MTGroupInfoVO data, int sortIndex, boolean isShowTitle) {
		this.mGroupData = data;
		this.mSortIndex = sortIndex;
		this.mIsShowTitle = isShowTitle;
	}

	public int getSortIndex() {
		return this.mSortIndex;
	}

	@Override
	public ViewTypes getViewType() {
		return ViewTypes.view_type_group_recommend;
	}

	public MTGroupInfoVO getGroupData() {
		return this.mGroupData;
	}

	public boolean isShowTitle() {
		return this.mIsShowTitle;
	}

	public GroupType getGroupType() {
		return this.mGroupType;
	}

	public void setGroupType(GroupType type) {
		this.mGroupType = type;
	}
}
