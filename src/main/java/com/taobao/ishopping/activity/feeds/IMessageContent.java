/*
 * Contract for a feed message's content block: initContentView builds views into the parent once,
 * onBindView fills them from an item, and setOnItemClickListener routes taps on entries.
 */
package com.taobao.ishopping.activity.feeds;

import android.view.ViewGroup;

import com.taobao.ishopping.view.feeds.OnItemClickListener;

public interface IMessageContent {

    void initContentView(ViewGroup parentView);

    void onBindView(FeedsViewItem item);

    void setOnItemClickListener(OnItemClickListener listener);

}
