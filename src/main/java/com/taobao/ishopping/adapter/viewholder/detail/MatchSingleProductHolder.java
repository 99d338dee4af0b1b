/*
 * Row holder that accepts a MatchSingleProductData block but changes no view, so the row shows
 * only what its layout already holds.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.model.detail.MatchSingleProductData;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;

public class MatchSingleProductHolder extends RecyclerView.ViewHolder implements IDataBinder {

    public MatchSingleProductHolder(View itemView) {
        super(itemView);
    }

    /**
     * The block must be a MatchSingleProductData; any other type makes the cast throw.
     */
    @Override
    public void bindDataToHolder(IDataBlock data) { bindDataToHolder((MatchSingleProductData) data);  }

    public void bindDataToHolder(MatchSingleProductData data) {

    }
}
