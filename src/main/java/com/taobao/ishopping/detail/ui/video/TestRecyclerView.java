/*
 * A TRecyclerView that adds focusable children only when a layout manager is set, and otherwise
 * behaves as its parent.
 */
package com.taobao.ishopping.detail.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;

public class TestRecyclerView extends TRecyclerView {
    public TestRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TestRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestRecyclerView(Context context) {
        this(context, null);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Without a layout manager the views list is left untouched, so this view contributes no
        // focus targets.
        if (getLayoutManager()!= null) {
            super.addFocusables(views, direction, focusableMode);
        }
    }
}
