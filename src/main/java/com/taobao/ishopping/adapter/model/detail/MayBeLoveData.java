/*
 * Holds the "you may like" block, which carries one of three kinds of list, chosen by a data type
 * code. Each constructor stores the list in the field matching that code and leaves the other two
 * null. Readers should call getType first and then the matching getter; sort index and title flag
 * come from the caller, and view type is always view_type_maybe_love.
 */
package com.taobao.ishopping.adapter.model.detail;

import com.taobao.ishopping.service.pojo.MTCategorySourceVO;
import com.taobao.ishopping.service.pojo.MTItemVO;
import com.taobao.ishopping.service.pojo.MTSourceVO;

import java.util.List;

/**
 * 您可能喜欢
 */
public class MayBeLoveData implements IDetailDataBlock {

	private List<MTSourceVO> mItemRelateData;
	private List<MTCategorySourceVO> mPictureRelateData;
    /**
     * This MTItemVO comes from service.pojo, not from detail.mtop.model as in
     * MatchSingleProductData.
     */
    private List<MTItemVO> mDetailInfoData; // 单品
	private String mPictureCategory;
	private boolean mIsShowTitle = false;

	private int mSortIndex;

	/**
	 * Decides which of the three list fields holds data; the other two stay null.
	 */
	private int mDataType;

	/**
	 * 数据类型：商品
	 */
	public static final int DATA_TYPE_ITEM = 1;
	/**
	 * 数据类型：图片
	 */
	public static final int DATA_TYPE_PICTURE = 2;
	public static final int DATA_TYPE_MATCH = 3;

	/**
	 * Always treats the list as item data (DATA_TYPE_ITEM), with the title hidden.
	 */
	public MayBeLoveData(List recommendData, int sortIndex) {
		mItemRelateData = recommendData;
		mSortIndex = sortIndex;
		mDataType = DATA_TYPE_ITEM;
		mIsShowTitle = false;
	}

	/**
	 * For example, dataType 2 stores the list in mPictureRelateData, so getPictureRelateData
	 * returns it and getItemRelateData returns null. A code other than 1, 2 or 3 stores no list
	 * but is still kept as the type.
	 */
	public MayBeLoveData(List data, int sortIndex, int dataType) {
		if (dataType == DATA_TYPE_ITEM) {
			mItemRelateData = data;
		} else if (dataType == DATA_TYPE_PICTURE) {
			mPictureRelateData = data;
		}else if (dataType == DATA_TYPE_MATCH) {
            mDetailInfoData = data;
        }
		mSortIndex = sortIndex;
		mDataType = dataType;
	}

	/**
	 * Same field choice as the three-argument constructor, plus an explicit title flag.
	 */
	public MayBeLoveData(List data, int sortIndex, int dataType, boolean isShowTitle) {
		if (dataType == DATA_TYPE_ITEM) {
			mItemRelateData = data;
		} else if (dataType == DATA_TYPE_PICTURE) {
			mPictureRelateData = data;
		}else if (dataType == DATA_TYPE_MATCH) {
            mDetailInfoData = data;
        }
		mIsShowTitle = isShowTitle;
		mSortIndex = sortIndex;
		mDataType = dataType;
	}

	public boolean isShowTitle() {
		return this.mIsShowTitle;
	}

	/**
	 * Only the caller sets this label; no constructor touches it, so it is null until set.
	 */
	public void setPictureCategory(String category) {
		this.mPictureCategory = category;
	}

	public String getPictureCategory() {
		return this.mPictureCategory;
	}

	public int getSortIndex() {
		return mSortIndex;
	}

	public ViewTypes getViewType() {
		return ViewTypes.view_type_maybe_love;
	}

	public List<MTSourceVO> getItemRelateData() {
		return this.mItemRelateData;
	}

	public List<MTCategorySourceVO> getPictureRelateData() {
		return this.mPictureRelateData;
	}

    public List<MTItemVO> getDetailInfoData() {
        return mDetailInfoData;
    }

	public int getType() {
		return mDataType;
	}

}
