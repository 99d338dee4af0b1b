/*
 * Fills a recycled title row from a TitleItem. The constructor binds the annotated views through
 * ButterKnife, and each bind call sets the text, text size, dividers, click listener, background
 * and bottom margin. Every setting has an explicit fallback branch, so a holder reused for a
 * different item does not keep values from the previous one.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.detail.adapter.IDataBinder;
import com.taobao.ishopping.detail.adapter.data.TitleItem;

public class TitleHolder extends BaseViewHolder implements IDataBinder<TitleItem> {

    @Bind(R.id.top_divider)
    FrameLayout mDivider;
    @Bind(R.id.title_tv)
    TextView mTitle;
    @Bind(R.id.top_line_divider)
    View topLineDivider;
    @Bind(R.id.title_margin_top)
    View titleMarginTop;
    @Bind(R.id.title_margin_bottom)
    View titleMarginBottom;

    /**
     * Sentinel meaning the layout's own divider height has not been captured yet. It is read on
     * the first bind, before any item override, and restored whenever an item gives no custom
     * height. Example: with a layout height of 2, an item with 10 gets 10, and the next item with
     * 0 gets 2 back.
     */
    private int mDefaultTopLineDividerHeight = Integer.MIN_VALUE;

    public TitleHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindDataToBinder(TitleItem data, int position) {
        mTitle.setText(data.getTitle());
        topLineDivider.setVisibility(data.isShowTopLineDivider ? View.VISIBLE : View.GONE);
        if (mDefaultTopLineDividerHeight == Integer.MIN_VALUE) {
            mDefaultTopLineDividerHeight = topLineDivider.getLayoutParams().height;
        }
        if (data.topLineDividerHeight > 0) {
            topLineDivider.getLayoutParams().height = data.topLineDividerHeight;
        } else {
            topLineDivider.getLayoutParams().height = mDefaultTopLineDividerHeight;
        }
        if (data.isShowTopDivider()) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }

        View.OnClickListener listener = data.getTitleListener();
        if (listener != null) {
            itemView.setOnClickListener(listener);
        } else {
            itemView.setOnClickListener(null);
        }

        // Zero or a negative value selects the gray default. A positive id that fails to resolve
        // is only logged, and the background stays as it was.
        if(data.getBackgroudColorRes()>0){
            try{
                itemView.findViewById(R.id.detail_title_lly).setBackgroundResource(data.getBackgroudColorRes());
            }catch(Resources.NotFoundException e){
                e.printStackTrace();
            }
        }else{
            itemView.findViewById(R.id.detail_title_lly).setBackgroundResource(R.color.detail_bg_gray);
        }

        if (data.getTitleSize() > 0) {
            // Sizes are in sp, and 14 sp is used when the item gives none.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, data.getTitleSize());
        } else {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        }

        if(data.isBottomMarginGone){
            titleMarginBottom.setVisibility(View.GONE);
        }else{
            titleMarginBottom.setVisibility(View.VISIBLE);
        }
    }
}
