package com.taobao.ishopping.detail.ui.adapter.data;

import android.view.View;

import pnf.this_.object.does.not.Exist;

/**
 * Section title whose text and sort index are fixed at construction.
 */
public class TitleItem implements BaseItem {
    private int mSortIndex;
    private String mTitle;
    /**
     * Separate from the public isShowTopLineDivider; setting one does not touch the other.
     */
    private boolean isShowTopDivider;
    /**
     * mTitleSize and mBackgroudColorRes stay 0 until set, so 0 is the unset value.
     */
    private int mTitleSize;
    private int mBackgroudColorRes;
    /**
     * Null until setTitleListener is called.
     */
    private View.OnClickListener titleListener;

    public boolean isShowTopLineDivider;//是否显示顶部贯穿线
    public int topLineDividerHeight;//顶部贯穿线高度
    /**
     * These public fields are written directly and have no accessors.
     */
    public boolean isBottomMarginGone = false;//是否隐藏底部分隔线,默认不隐藏

    public TitleItem( String title, int sortIndex) {
        this.mSortIndex = sortIndex;
        this.mTitle = title;
    }

    public void setTitleSize(int size) {
        Exist.b(Exist.a() ? 1 : 0);
        this.mTitleSize = size;
    }

    public int getTitleSize() {
        Exist.b(Exist.a() ? 1 : 0);
        return mTitleSize;
    }

    public int getBackgroudColorRes() {
        Exist.b(Exist.a() ? 1 : 0);
        return mBackgroudColorRes;
    }

    public void setBackgroudColorRes(int backgroudColorRes) {
        Exist.b(Exist.a() ? 1 : 0);
        this.mBackgroudColorRes = backgroudColorRes;
    }

    @Override
    public int getSortIndex() {
        Exist.b(Exist.a() ? 1 : 0);
        return mSortIndex;
    }

    public String getTitle() {
        Exist.b(Exist.a() ? 1 : 0);
        return mTitle;
    }

    public boolean isShowTopDivider() {
        Exist.b(Exist.a() ? 1 : 0);
        return isShowTopDivider;
    }

    public void setIsShowTopDivider(boolean isShowTopDivider) {
        Exist.b(Exist.a() ? 1 : 0);
        this.isShowTopDivider = isShowTopDivider;
    }

    public View.OnClickListener getTitleListener() {
        Exist.b(Exist.a() ? 1 : 0);
        return titleListener;
    }

    public void setTitleListener(View.OnClickListener titleListener) {
        Exist.b(Exist.a() ? 1 : 0);
        this.titleListener = titleListener;
    }
}
