/*
 * Binds a BlackBlockItem to a plain spacer block, setting its background and height from the item.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.ishopping.R;
import com.taobao.ishopping.detail.adapter.IDataBinder;
import com.taobao.ishopping.detail.adapter.data.BlackBlockItem;

public class BlankBlockViewHolder extends BaseViewHolder implements IDataBinder<BlackBlockItem> {
    LinearLayout blankBlockItem;
    /**
     * Height from the inflated layout, captured once in the constructor so a bind with no height
     * can restore it after a recycled holder was given a custom one.
     */
    private final int defaultHeight;

    public BlankBlockViewHolder(View itemView) {
        super(itemView);
        blankBlockItem = (LinearLayout) itemView.findViewById(R.id.blank_block_item);
        defaultHeight = blankBlockItem.getLayoutParams().height;
    }

    @Override
    public void bindDataToBinder(BlackBlockItem data, int position) {
        // A positive resource id is applied, and one that does not resolve is only logged, leaving
        // the previous background; zero or less falls back to detail_bg_gray.
        if (data.getBackgroudColorRes() > 0) {
            try {
                blankBlockItem.setBackgroundResource(data.getBackgroudColorRes());
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            blankBlockItem.setBackgroundResource(R.color.detail_bg_gray);
        }
        // The height is written into the existing layout params in place; zero or negative restores
        // the layout's own height.
        if (data.getHeight() > 0) {
            ViewGroup.LayoutParams layoutParams = blankBlockItem.getLayoutParams();
            layoutParams.height = data.getHeight();
        } else {
            blankBlockItem.getLayoutParams().height = defaultHeight;
        }
    }
}
