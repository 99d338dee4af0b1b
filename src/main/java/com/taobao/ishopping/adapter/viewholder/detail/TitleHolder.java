/*
 * Shows one title row in a RecyclerView: the constructor binds the four views through ButterKnife,
 * and each bind pushes a TitleData onto them. Every setting is written on each bind rather than
 * only the non-default ones. Holders are recycled, so each branch sets both states (visible or
 * gone, listener or null, custom or default background and size), and nothing from a previous item
 * leaks through.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.model.detail.TitleData;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;

public class TitleHolder extends RecyclerView.ViewHolder implements IDataBinder {

    @Bind(R.id.title_tv)
    TextView mTitle;

    @Bind(R.id.top_divider)
    FrameLayout mDivider;

    @Bind(R.id.title_margin_top)
    View titleMarginTop;

    @Bind(R.id.title_margin_bottom)
    View titleMarginBottom;

    public TitleHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindDataToHolder(IDataBlock data) {
        // The cast throws ClassCastException if the block is not a TitleData.
        bindDataToHolder((TitleData) data);
    }

    public void bindDataToHolder(TitleData data) {
        mTitle.setText(data.getTitle());
        if(data.isShowTopDivider()) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }

        View.OnClickListener listener = data.getTitleListener();
        if(listener != null) {
            itemView.setOnClickListener(listener);
        } else {
            itemView.setOnClickListener(null);
        }

        // A value of 0 or below means no custom background. If a positive resource id cannot be
        // found, the error is printed and the previous background stays.
        if(data.getBackgroudColorRes() > 0) {
            try {
                itemView.setBackgroundResource(data.getBackgroudColorRes());
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            itemView.setBackgroundResource(R.color.detail_bg_gray);
        }

        // Sizes are in sp, and a value of 0 or less falls back to 14sp.
        if(data.getTitleSize() > 0) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, data.getTitleSize());
        } else {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        if(data.isBottomMarginGone == true) {
            titleMarginBottom.setVisibility(View.GONE);
        } else {
            titleMarginBottom.setVisibility(View.VISIBLE);
        }
    }
}
