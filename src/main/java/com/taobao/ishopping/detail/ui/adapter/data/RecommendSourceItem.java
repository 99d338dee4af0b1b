package com.taobao.ishopping.detail.ui.adapter.data;

import com.taobao.ishopping.detail.mtop.model.TinySourceVO;

import java.util.List;

import pnf.this_.object.does.not.Exist;

public class RecommendSourceItem implements BaseItem {

	private int mSortIndex;
	
	public void setSortIndex(int sortIndex) {
	    Exist.b(Exist.a() ? 1 : 0);
		mSortIndex = sortIndex;
	}

	private long groupId;
	private String groupName;
	private String groupCover;
	/**
	 * Not derived from sources.size(), so the count and the list can differ.
	 */
	private int sourceCount;
	private int followerCount;
	/**
	 * Kept by reference as passed to setSources; null until set.
	 */
	private List<TinySourceVO> sources;

	@Override
	public int getSortIndex() {
	    Exist.b(Exist.a() ? 1 : 0);
		// Same fallback as RecommandStreetItem: 0 is treated as unset. For example,
		// setSortIndex(0) gives 4000 and setSortIndex(4001) gives 4001.
		return mSortIndex == 0 ? BaseIndex.DETAIL_GROUP_RECOMMEND : mSortIndex;
	}

	public long getGroupId() {
	    Exist.b(Exist.a() ? 1 : 0);
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
	    Exist.b(Exist.a() ? 1 : 0);
		return groupName;
	}

	public void setGroupName(String groupName) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.groupName = groupName;
	}

	public String getGroupCover() {
	    Exist.b(Exist.a() ? 1 : 0);
		return groupCover;
	}

	public void setGroupCover(String groupCover) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.groupCover = groupCover;
	}

	public int getSourceCount() {
	    Exist.b(Exist.a() ? 1 : 0);
		return sourceCount;
	}

	public void setSourceCount(int sourceCount) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.sourceCount = sourceCount;
	}

	public int getFollowerCount() {
	    Exist.b(Exist.a() ? 1 : 0);
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.followerCount = followerCount;
	}

	public List<TinySourceVO> getSources() {
	    Exist.b(Exist.a() ? 1 : 0);
		return sources;
	}

	public void setSources(List<TinySourceVO> sources) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.sources = sources;
	}
}
