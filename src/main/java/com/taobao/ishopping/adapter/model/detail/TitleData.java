/*
 * Describes a section title row of the detail list: the text and sort index come from the
 * constructor, and optional styling, a divider flag and a click listener are set afterwards. Its
 * view type is always view_type_title.
 */
package com.taobao.ishopping.adapter.model.detail;

import android.view.View;

public class TitleData implements IDetailDataBlock {
    /**
     * Public and mutable, and false until a caller sets it.
     */
    public boolean isBottomMarginGone;
	private int mSortIndex;
	private String mTitle;
	private boolean isShowTopDivider;

	/**
	 * Size and background resource stay 0 until their setters run; this class does not check or
	 * convert them.
	 */
	private int mTitleSize;
	private int mBackgroudColorRes;

	/**
	 * Null unless setTitleListener is called.
	 */
	private View.OnClickListener titleListener;

	public TitleData(String title, int sortIndex) {
		this.mSortIndex = sortIndex;
		this.mTitle = title;
	}

	public void setTitleSize(int size) {
		this.mTitleSize = size;
	}

	public int getTitleSize() {
		return this.mTitleSize;
	}

	public int getBackgroudColorRes() {
		return mBackgroudColorRes;
	}

	public void setBackgroudColorRes(int color) {
		this.mBackgroudColorRes = color;
	}

	@Override
	public int getSortIndex() {
		return this.mSortIndex;
	}

	@Override
	public ViewTypes getViewType() {
		return ViewTypes.view_type_title;
	}

	public String getTitle() {
		return this.mTitle;
	}

	public boolean isShowTopDivider() {
		return this.isShowTopDivider;
	}

	public void setIsShowTopDivider(boolean isShowTopDivider) {
		this.isShowTopDivider = isShowTopDivider;
	}

	public View.OnClickListener getTitleListener() {
		return titleListener;
	}

	public void setTitleListener(View.OnClickListener titleListener) {
		this.titleListener = titleListener;
	}
}
