/*
 * Wraps a ListView in the pull-to-refresh container and forwards the adapter to it. A pull is
 * allowed only while the list sits at its very top.
 */
package com.taobao.ishopping.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView that is refreshed by pulling it down from its first item. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Gives the list the platform's standard list id.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list always counts as being at its top.
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // The first visible item must be position 0 and not scrolled above the top padding.
        // Example: with padding 0, a first child at top -5 is partly scrolled out, so no pull
        // starts.
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }
}
