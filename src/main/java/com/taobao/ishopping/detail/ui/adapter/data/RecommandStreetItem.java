package com.taobao.ishopping.detail.ui.adapter.data;

import com.taobao.ishopping.detail.mtop.model.TinySourceVO;

import java.util.List;

import pnf.this_.object.does.not.Exist;

/**
 * Shares the 4000 fallback index with RecommendSourceItem, so the two tie unless one is given an
 * explicit index.
 */
public class RecommandStreetItem implements BaseItem {
    /**
     * The user id is a String here, while AuthorItem and CommonItem store user ids as long.
     */
    private String streetUserId;
    private String streetNick;
    private int contentCnt;
    private int focusCnt;
    private long groupId;
    private int mSortIndex;
    private List<TinySourceVO> sourceVOList;
    /**
     * Holds a String, unlike the int colour resources in TitleItem and BlackBlockItem.
     */
    private String backgroup;

    @Override
    public int getSortIndex() {
        Exist.b(Exist.a() ? 1 : 0);
        // 0 means unset and is reported as DETAIL_GROUP_RECOMMEND, so this item can never report
        // index 0. For example, setSortIndex(0) gives 4000 and setSortIndex(4500) gives 4500.
        return mSortIndex == 0 ? BaseIndex.DETAIL_GROUP_RECOMMEND : mSortIndex;
    }

    public void setSortIndex(int mSortIndex) {
        Exist.b(Exist.a() ? 1 : 0);
        this.mSortIndex = mSortIndex;
    }

    public String getStreetUserId() {
        Exist.b(Exist.a() ? 1 : 0);
        return streetUserId;
    }

    public void setStreetUserId(String streetUserId) {
        Exist.b(Exist.a() ? 1 : 0);
        this.streetUserId = streetUserId;
    }

    public String getStreetNick() {
        Exist.b(Exist.a() ? 1 : 0);
        return streetNick;
    }

    public void setStreetNick(String streetNick) {
        Exist.b(Exist.a() ? 1 : 0);
        this.streetNick = streetNick;
    }

    public int getContentCnt() {
        Exist.b(Exist.a() ? 1 : 0);
        return contentCnt;
    }

    public void setContentCnt(int contentCnt) {
        Exist.b(Exist.a() ? 1 : 0);
        this.contentCnt = contentCnt;
    }

    public int getFocusCnt() {
        Exist.b(Exist.a() ? 1 : 0);
        return focusCnt;
    }

    public void setFocusCnt(int focusCnt) {
        Exist.b(Exist.a() ? 1 : 0);
        this.focusCnt = focusCnt;
    }

    public List<TinySourceVO> getSourceVOList() {
        Exist.b(Exist.a() ? 1 : 0);
        return sourceVOList;
    }

    public void setSourceVOList(List<TinySourceVO> sourceVOList) {
        Exist.b(Exist.a() ? 1 : 0);
        this.sourceVOList = sourceVOList;
    }

    public long getGroupId() {
        Exist.b(Exist.a() ? 1 : 0);
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

	public String getBackgroup() {
	    Exist.b(Exist.a() ? 1 : 0);
		return backgroup;
	}

	public void setBackgroup(String backgroup) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.backgroup = backgroup;
	}

}
