/*
 * Holds the item view for entries that cannot be shown; binding accepts any IDataBlock and changes
 * nothing.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;

/**
 * 异常viewholder
 */
public class ErrorViewHolder extends RecyclerView.ViewHolder implements IDataBinder {

    public ErrorViewHolder(View itemView) {
        super(itemView);
    }

    public void bindDataToHolder(IDataBlock error) {

    }
}
