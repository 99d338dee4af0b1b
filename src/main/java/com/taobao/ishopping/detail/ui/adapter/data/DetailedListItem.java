/*
 * Wraps a list of MTItemVO detail entries together with the parent DetailVO and a position, so a
 * row built from one entry can reach back to the post it belongs to.
 */
package com.taobao.ishopping.detail.ui.adapter.data;

import com.taobao.ishopping.detail.mtop.model.DetailVO;
import com.taobao.ishopping.detail.mtop.model.MTItemVO;

import java.util.List;

/**
 * 图片商品信息、Item、文本、视频等详细信息用的Item
 * 
 *
 */
public class DetailedListItem implements BaseItem {
	/**
	 * 图片商品信息、Item、文本、视频等详细信息，包装成列表，里面的每一项都是MTItemVO
	 */
	private List<MTItemVO> mtItemVOList;
	private DetailVO parentInfo;
	private int itemPos;
	
	/**
	 * Takes a raw List and keeps the same reference, so later changes the caller makes to that
	 * list show through getMtItemVOList.
	 */
	public DetailedListItem(List mtItemVOList){
		this.mtItemVOList = mtItemVOList;
	}

	@Override
	public int getSortIndex() {
		// Returns 1, the author-info key, which is the same value AuthorItem uses.
		return BaseIndex.DETAIL_AUTHOR_INFO;
	}

	public List<MTItemVO> getMtItemVOList() {
		return mtItemVOList;
	}

    /**
     * 单品从此接口取得自己的信息
     * @return
     */
    public DetailVO getParentInfo() {
        return parentInfo;
    }

    /**
     * 设置父级推图，供子级信息使用
     *
     * @param parentObj
     */
    public void setParentObj(DetailVO parentObj) {
        this.parentInfo = parentObj;
    }

    public int getItemPos() {
        return itemPos;
    }

    public void setItemPos(int itemPos) {
        this.itemPos = itemPos;
    }
}
