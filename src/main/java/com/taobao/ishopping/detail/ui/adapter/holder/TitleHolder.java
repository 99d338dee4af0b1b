/*
 * Binds a TitleItem onto a title row whose child views are looked up once in the constructor. Each
 * bind resets every visual property (text, both dividers, click listener, background, text size
 * and bottom margin), so a recycled row never keeps an earlier item's look. The top-line divider
 * height read at construction is the fallback restored whenever an item asks for no height of its
 * own.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.ui.adapter.IDataBinder;
import com.taobao.ishopping.detail.ui.adapter.data.TitleItem;

public class TitleHolder extends BaseViewHolder implements IDataBinder<TitleItem> {

    FrameLayout mDivider;
    View titleMarginTop;
    TextView mTitle;
    View titleMarginBottom;
    View topLineDivider;
    /**
     * Height from the inflated layout, kept so a bind can undo a custom height set by an earlier
     * item.
     */
    private final int mDefaultTopLineDividerHeight;



    public TitleHolder(View itemView) {
        super(itemView);
        mDivider= (FrameLayout) itemView.findViewById(R.id.top_divider);
        titleMarginTop= itemView.findViewById(R.id.title_margin_top);
        mTitle= (TextView) itemView.findViewById(R.id.title_tv);
        titleMarginBottom= itemView.findViewById(R.id.title_margin_bottom);
        topLineDivider= itemView.findViewById(R.id.top_line_divider);
        // Must be read here, before any bind, because binds write into this same LayoutParams
        // object and a later read could return an earlier item's height.
        mDefaultTopLineDividerHeight= topLineDivider.getLayoutParams().height;
    }

    @Override
    public void bindDataToBinder(TitleItem data, int position) {
        mTitle.setText(data.getTitle());
        topLineDivider.setVisibility(data.isShowTopLineDivider ?View.VISIBLE:View.GONE);
        // Only a positive height is applied. Zero or less restores the layout's own height.
        if(data.topLineDividerHeight > 0){
            topLineDivider.getLayoutParams().height= data.topLineDividerHeight;
        }else{
            topLineDivider.getLayoutParams().height= mDefaultTopLineDividerHeight;
        }
        if(data.isShowTopDivider()){
            mDivider.setVisibility(View.VISIBLE);
        }else {
            mDivider.setVisibility(View.GONE);
        }

        View.OnClickListener listener= data.getTitleListener();
        if(listener != null){
            itemView.setOnClickListener(listener);
        }else{
            // Cleared explicitly so a reused row does not keep firing the previous item's handler.
            itemView.setOnClickListener(null);
        }

        // A positive resource id is applied; if the lookup throws, the error is logged and the
        // background stays whatever the row last showed.
        if(data.getBackgroudColorRes() > 0){
            try {
                itemView.findViewById(R.id.detail_title_lly).setBackgroundResource(data.getBackgroudColorRes());
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }else{
            itemView.findViewById(R.id.detail_title_lly).setBackgroundResource(R.color.guang_detail_bg_gray);
        }

        if(data.getTitleSize() > 0){
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,data.getTitleSize());
        }else{
            // Zero or a negative size falls back to 14sp.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
        }

        if (data.isBottomMarginGone) {
            titleMarginBottom.setVisibility(View.GONE);
        } else {
            titleMarginBottom.setVisibility(View.VISIBLE);
        }
    }


}
