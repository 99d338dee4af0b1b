/*
 * Spacer row whose sort position, background colour resource and height are all chosen by the
 * caller; only the sort index is fixed at construction.
 */
package com.taobao.ishopping.detail.ui.adapter.data;

public class BlackBlockItem implements BaseItem {

	private int mSortIndex;
	/**
	 * Zero until setBackgroudColorRes is called, and height likewise stays zero until setHeight.
	 */
	private int mBackgroudColorRes;
	private int height;

	public BlackBlockItem(int sortIndex) {
		mSortIndex = sortIndex;
	}

	@Override
	public int getSortIndex() {
		return mSortIndex;
	}

	public int getBackgroudColorRes() {
		return mBackgroudColorRes;
	}

	public void setBackgroudColorRes(int backgroudColorRes) {
		this.mBackgroudColorRes = backgroudColorRes;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
