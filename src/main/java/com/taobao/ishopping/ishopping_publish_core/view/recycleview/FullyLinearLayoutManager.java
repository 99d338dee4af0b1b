package com.taobao.ishopping.ishopping_publish_core.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager whose list, when its height is not fixed (inside a scroll
 * view), is as tall as all its items: the support library's auto-measure does that, so it is
 * kept on.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
