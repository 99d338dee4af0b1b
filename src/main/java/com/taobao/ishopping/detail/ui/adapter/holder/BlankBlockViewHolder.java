/*
 * Sizes and colours a spacer row from a BlackBlockItem, falling back to the layout's own height
 * and a gray background.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.ui.adapter.IDataBinder;
import com.taobao.ishopping.detail.ui.adapter.data.BlackBlockItem;

/**
 * 空白块ViewHolder
 */
public class BlankBlockViewHolder extends BaseViewHolder implements IDataBinder{
    LinearLayout blankBlockItem;
    private final int defaultHeight;

    @Override
    public void bindDataToBinder(Object data, int dataPosition) {
        bindDataToBinder((BlackBlockItem)data, dataPosition);
    }

    public BlankBlockViewHolder(View itemView) {
        super(itemView);
        blankBlockItem = (LinearLayout)itemView.findViewById(R.id.blank_block_item);
        // Captured once from the inflated layout, before any bind changes it, so a recycled holder
        // can restore the original height.
        defaultHeight = blankBlockItem.getLayoutParams().height;
    }

    public void bindDataToBinder(BlackBlockItem blackBlockItem, int dataPosition) {
        // Only positive resource ids are tried; a missing resource is caught and logged, leaving
        // the previous background in place.
        if(blackBlockItem.getBackgroudColorRes() > 0) {
            try {
                blankBlockItem.setBackgroundResource(blackBlockItem.getBackgroudColorRes());
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {//使用默认颜色
            blankBlockItem.setBackgroundResource(R.color.guang_detail_bg_gray);
        }

        // The height is in pixels. Zero or a negative value restores the layout's original height.
        if(blackBlockItem.getHeight() > 0) {
            blankBlockItem.getLayoutParams().height = blackBlockItem.getHeight();
        } else {
            blankBlockItem.getLayoutParams().height = defaultHeight;
        }
    }
}
