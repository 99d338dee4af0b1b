/*
 * Holds the dress-same block of the detail list: a rate, a description and a map string fixed at
 * construction, reported with sort index DRESS_SAME (2) and view type view_type_dress_same.
 */
package com.taobao.ishopping.adapter.model.detail;

public class DressSameData implements IDetailDataBlock {
	/**
	 * Public and mutable so callers can toggle the rate animation directly; the constructor always
	 * starts it at false.
	 */
	public boolean isShowCcRateAnim;
	private int mCcRate;
	private String mDescription;
	private String mMap;

	public DressSameData(int ccRate, String des, String map) {
		isShowCcRateAnim = false;
		mCcRate = ccRate;
		mDescription = des;
		mMap = map;
	}

	@Override
	public int getSortIndex() {
		return BaseIndex.DRESS_SAME;
	}

	@Override
	public ViewTypes getViewType() {
		return ViewTypes.view_type_dress_same;
	}

	public int getCcRate() {
		return mCcRate;
	}

	public String getDescription() {
		return this.mDescription;
	}

	public String getMap() {
		return this.mMap;
	}
}
