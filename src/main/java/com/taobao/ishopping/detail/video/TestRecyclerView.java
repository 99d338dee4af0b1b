/*
 * A TRecyclerView that adds no focusable children during focus search while no layout manager is
 * set, and otherwise defers to the parent behavior.
 */
package com.taobao.ishopping.detail.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;

public class TestRecyclerView extends TRecyclerView {


    public TestRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The shorter constructors chain to the three-argument one with null attrs and style 0.
     */
    public TestRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestRecyclerView(Context context) {
        this(context, null);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if(getLayoutManager() != null) {
            super.addFocusables(views, direction, focusableMode);
        }
    }
}
