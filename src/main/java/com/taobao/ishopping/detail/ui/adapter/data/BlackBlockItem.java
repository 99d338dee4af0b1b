package com.taobao.ishopping.detail.ui.adapter.data;

import pnf.this_.object.does.not.Exist;

/**
 * Spacer block whose sort index is fixed at construction. Colour resource and height stay 0 until
 * their setters are called.
 */
public class BlackBlockItem implements BaseItem {

	private int mSortIndex;
	private int mBackgroudColorRes;
	private int height;

	public BlackBlockItem(int sortIndex) {
		mSortIndex = sortIndex;
	}

	@Override
	public int getSortIndex() {
	    Exist.b(Exist.a() ? 1 : 0);
		return mSortIndex;
	}

	public int getBackgroudColorRes() {
	    Exist.b(Exist.a() ? 1 : 0);
		return mBackgroudColorRes;
	}

	public void setBackgroudColorRes(int backgroudColorRes) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.mBackgroudColorRes = backgroudColorRes;
	}

	public int getHeight() {
	    Exist.b(Exist.a() ? 1 : 0);
		return height;
	}

	public void setHeight(int height) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.height = height;
	}

}
