/*
 * Row for related content that holds one of three list kinds, chosen by a data type code:
 * MTSourceVO lists for DATA_TYPE_ITEM, MTCategorySourceVO lists for DATA_TYPE_PICTURE and MTItemVO
 * lists for DATA_TYPE_MATCH. Each constructor stores the list in the field that matches the code
 * and records the code, so readers call getType first and then the matching getter, while the
 * other two getters return null. Around that it carries a caller-given sort key, a title flag, a
 * picture category, a tracking map keyed by long, and the parent DetailVO with a position.
 */
package com.taobao.ishopping.detail.ui.adapter.data;

import com.taobao.ishopping.detail.mtop.model.DetailVO;
import com.taobao.ishopping.detail.mtop.model.MTCategorySourceVO;
import com.taobao.ishopping.detail.mtop.model.MTItemVO;
import com.taobao.ishopping.detail.mtop.model.MTSourceVO;

import java.util.List;
import java.util.Map;

/**
 * 相关商品、相关图片、其他相关
 * 
 * 
 */
public class RelatedItem implements BaseItem {
    
    /**
     * Only the four-argument constructor can make this true; the other two constructors leave it
     * false.
     */
    private boolean mIsShowTitle = false;
    // 相关商品数据
    private List<MTSourceVO> mItemRelateData;
    // 相关图片数据
    private List<MTCategorySourceVO> mPictureRelateData;
    // 其他相关数据
    private List<MTItemVO> mDetailInfoData;
    private int mSortIndex;
    private int mDataType;
    private String mPictureCategory;
    /**
     * Null until setRecordUtMap is called; the caller's map reference is stored as is, not copied.
     */
    private Map<Long, Boolean> mRecordUtMap;
    private DetailVO parentInfo;
    private int itemPos;

    /**
     * Both typeId and sid default to 0 until setTypeId and setSid run; they are package-private,
     * so classes in this package may also write them directly.
     */
    int typeId;
    long sid;

    // 数据类型
    public static final int DATA_TYPE_ITEM = 1;
    public static final int DATA_TYPE_PICTURE = 2;
    public static final int DATA_TYPE_MATCH = 3;

    /**
     * 相关商品用
     *
     * @param mDataList 某一类的相关商品
     * @param sortIndex
     */
    public RelatedItem(List mDataList, int sortIndex) {
        this.mItemRelateData = mDataList;
        mSortIndex = sortIndex;
        mDataType = DATA_TYPE_ITEM;
        mIsShowTitle = false;
    }

    /**
     * 相关推荐(可设置是否显示Title)
     * @param mDataList
     * @param sortIndex
     */
    public RelatedItem(List mDataList, int sortIndex, int dataType, boolean isShowTitle) {
        // 三类相关数据
        if (dataType == DATA_TYPE_ITEM) {
            this.mItemRelateData = mDataList;
        } else if (dataType == DATA_TYPE_PICTURE) {
            this.mPictureRelateData = mDataList;
        } else if (dataType == DATA_TYPE_MATCH) {
            this.mDetailInfoData = mDataList;
        }
        this.mIsShowTitle = isShowTitle;
        mSortIndex = sortIndex;
        mDataType = dataType;
    }

    /**
     * 相关推荐
     * @param mDataList
     * @param sortIndex
     */
    public RelatedItem(List mDataList, int sortIndex, int dataType) {
        // 三类相关数据
        if (dataType == DATA_TYPE_ITEM) {
            this.mItemRelateData = mDataList;
        } else if (dataType == DATA_TYPE_PICTURE) {
            this.mPictureRelateData = mDataList;
        } else if (dataType == DATA_TYPE_MATCH) {
            this.mDetailInfoData = mDataList;
        }
        mSortIndex = sortIndex;
        mDataType = dataType;
    }

    public boolean isShowTitle() {
        return mIsShowTitle;
    }

    public void setPictureCategory(String pictureCategory) {
        this.mPictureCategory = pictureCategory;
    }

    public String getPictureCategory() {
        return mPictureCategory;
    }

    @Override
    public int getSortIndex() {
        return mSortIndex;
    }

    public List<MTSourceVO> getItemRelateData() {
        return mItemRelateData;
    }

    public List<MTCategorySourceVO> getPictureRelateData() {
        return mPictureRelateData;
    }

    public List<MTItemVO> getDetailInfoData() {
        return mDetailInfoData;
    }

    /**
     * Returns the data type code (1, 2 or 3 for the known kinds), which is separate from typeId.
     */
    public int getType() {
        return mDataType;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public int getTypeId() {
        return typeId;
    }
    
    public long getSid() {
        return sid;
    }

    public Map<Long, Boolean> getRecordUtMap() {
        return mRecordUtMap;
    }

    public void setRecordUtMap(Map<Long, Boolean> recordUtMap) {
        this.mRecordUtMap = recordUtMap;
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
