/*
 * Callback that receives a clicked item view and its item position.
 */
package com.taobao.ishopping.main.ui.feeds.view;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
