/*
 * Recommendation row bean for a group: its id, name and cover, source and follower counts, and a
 * list of TinySourceVO. It follows the same sort rule as RecommandStreetItem, falling back to
 * DETAIL_GROUP_RECOMMEND when no nonzero index has been set.
 */
package com.taobao.ishopping.detail.ui.adapter.data;

import com.taobao.ishopping.detail.mtop.model.TinySourceVO;

import java.util.List;

public class RecommendSourceItem implements BaseItem {

	/**
	 * Left at zero, this makes getSortIndex return 4000 rather than 0.
	 */
	private int mSortIndex;
	
	public void setSortIndex(int sortIndex) {
		mSortIndex = sortIndex;
	}

	private long groupId;
	private String groupName;
	private String groupCover;
	private int sourceCount;
	private int followerCount;
	private List<TinySourceVO> sources;

	@Override
	public int getSortIndex() {
		// For example, with no setSortIndex call or after setSortIndex(0) the row sorts at 4000;
		// after setSortIndex(4100) it sorts at 4100.
		return mSortIndex == 0 ? BaseIndex.DETAIL_GROUP_RECOMMEND : mSortIndex;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupCover() {
		return groupCover;
	}

	public void setGroupCover(String groupCover) {
		this.groupCover = groupCover;
	}

	public int getSourceCount() {
		return sourceCount;
	}

	public void setSourceCount(int sourceCount) {
		this.sourceCount = sourceCount;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public List<TinySourceVO> getSources() {
		return sources;
	}

	public void setSources(List<TinySourceVO> sources) {
		this.sources = sources;
	}
}
