/*
 * Recommendation row bean for a street entry: owner id and nick, content and focus counts, group
 * id, a list of TinySourceVO and a background string, each set and read through plain accessors.
 * Its sort key falls back to DETAIL_GROUP_RECOMMEND (4000) until setSortIndex stores a nonzero
 * value.
 */
package com.taobao.ishopping.detail.ui.adapter.data;

import com.taobao.ishopping.detail.mtop.model.TinySourceVO;

import java.util.List;

public class RecommandStreetItem implements BaseItem {
    private String streetUserId;
    private String streetNick;
    private int contentCnt;
    private int focusCnt;
    private long groupId;
    /**
     * Zero means unset; see getSortIndex.
     */
    private int mSortIndex;
    private List<TinySourceVO> sourceVOList;
    private String backgroup;

    @Override
    public int getSortIndex() {
        // Zero is treated as unset: with mSortIndex 0 the result is 4000, and with 4500 it is
        // 4500. A key of exactly 0 therefore cannot be expressed through setSortIndex.
        return mSortIndex == 0 ? BaseIndex.DETAIL_GROUP_RECOMMEND : mSortIndex;
    }

    public void setSortIndex(int mSortIndex) {
        this.mSortIndex = mSortIndex;
    }

    public String getStreetUserId() {
        return streetUserId;
    }

    public void setStreetUserId(String streetUserId) {
        this.streetUserId = streetUserId;
    }

    public String getStreetNick() {
        return streetNick;
    }

    public void setStreetNick(String streetNick) {
        this.streetNick = streetNick;
    }

    public int getContentCnt() {
        return contentCnt;
    }

    public void setContentCnt(int contentCnt) {
        this.contentCnt = contentCnt;
    }

    public int getFocusCnt() {
        return focusCnt;
    }

    public void setFocusCnt(int focusCnt) {
        this.focusCnt = focusCnt;
    }

    public List<TinySourceVO> getSourceVOList() {
        return sourceVOList;
    }

    public void setSourceVOList(List<TinySourceVO> sourceVOList) {
        this.sourceVOList = sourceVOList;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

	public String getBackgroup() {
		return backgroup;
	}

	public void setBackgroup(String backgroup) {
		this.backgroup = backgroup;
	}

}
