/*
 * Checks the list only when scrolling stops, comparing the last visible position with the item
 * count. onBottom is an empty hook for subclasses to override.
 */
package com.taobao.ishopping.ishopping_publish_core.view.recycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onBottom when a list laid out by a LinearLayoutManager comes to rest with its last item
 * shown.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int count = layoutManager.getItemCount();
        // An empty list never counts as the bottom. With 20 items, a last visible position of 19
        // calls onBottom.
        if (count > 0 && last == count - 1) {
            onBottom();
        }
    }

    @Override
    public void onBottom() {
    }
}
