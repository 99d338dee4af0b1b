/*
 * Contract for a feed item's content area: build its views into a parent once, then bind items and
 * set a click listener.
 */
package com.taobao.ishopping.main.ui.feeds;

import android.view.ViewGroup;

import com.taobao.ishopping.main.ui.feeds.view.OnItemClickListener;

public interface IMessageContent {
    public void initContentView(ViewGroup parentView);
    public void onBindView(FeedsViewItem item);
    public void setOnItemClickListener(OnItemClickListener onItemClickListener);
}
