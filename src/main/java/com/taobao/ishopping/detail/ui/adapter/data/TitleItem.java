/*
 * Section header row whose text and sort key are fixed at construction, with an optional size,
 * background colour resource, top divider flag and click listener set afterwards. Three public
 * fields control a full-width top line and the bottom margin directly.
 */
package com.taobao.ishopping.detail.ui.adapter.data;

import android.view.View;

public class TitleItem implements BaseItem {
    private int mSortIndex;
    private String mTitle;
    /**
     * Separate from the public isShowTopLineDivider field; each flag is set on its own.
     */
    private boolean isShowTopDivider;
    /**
     * Zero until setTitleSize is called; the value is passed through without interpretation.
     */
    private int mTitleSize;
    private int mBackgroudColorRes;
    /**
     * Null until setTitleListener is called.
     */
    private View.OnClickListener titleListener;

    public boolean isShowTopLineDivider;//是否显示顶部贯穿线
    public int topLineDividerHeight;//顶部贯穿线高度
    public boolean isBottomMarginGone = false;//是否隐藏底部分隔线,默认不隐藏

    public TitleItem( String title, int sortIndex) {
        this.mSortIndex = sortIndex;
        this.mTitle = title;
    }

    public void setTitleSize(int size) {
        this.mTitleSize = size;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public int getBackgroudColorRes() {
        return mBackgroudColorRes;
    }

    public void setBackgroudColorRes(int backgroudColorRes) {
        this.mBackgroudColorRes = backgroudColorRes;
    }

    @Override
    public int getSortIndex() {
        return mSortIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isShowTopDivider() {
        return isShowTopDivider;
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
