/*
 * Footer row whose sort key is given at construction; title and height are public fields the
 * caller sets directly.
 */
package com.taobao.ishopping.detail.ui.adapter.data;

/**
 * 加载结束的Item，位于列表尾部
 * 
 */
public class LoadFinishedItem implements BaseItem {
	
	public String title;
	public int height;
	private int mSortIndex;
	
	
	public LoadFinishedItem(int mSortIndex) {
		this.mSortIndex=mSortIndex;
	}

	@Override
	public int getSortIndex() {
		return mSortIndex;
	}
	
	
}
