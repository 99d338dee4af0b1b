/*
 * Callback for a tap on a child at its adapter position.
 */
package com.taobao.ishopping.view.feeds;

import android.view.View;

public interface OnItemClickListener{
    void onItemClick(View v, int position);
}
