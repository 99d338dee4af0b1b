/*
 * Binds the end-of-list row: it shows the item's title and, when the item's height is positive,
 * uses that height as the row's layout height.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.ui.adapter.IDataBinder;
import com.taobao.ishopping.detail.ui.adapter.data.LoadFinishedItem;

public class LoadFinishedHolder extends BaseViewHolder implements IDataBinder {

    private TextView titleTv;

    @Override
    public void bindDataToBinder(Object data, int position) {
        bindDataToBinder((LoadFinishedItem) data, position);
    }

    public LoadFinishedHolder(View itemView) {
        super(itemView);
        titleTv = (TextView) itemView.findViewById(R.id.title_tv);
    }

    public void bindDataToBinder(LoadFinishedItem data, int position) {
        titleTv.setText(data.title);

        // A zero or negative height keeps the height already set in the row's layout params.
        if (data.height > 0) {
            itemView.getLayoutParams().height = data.height;
        }
    }
}
