/*
 * Connects the view with id list in the source to the target's mRecyclerView, failing through the
 * finder when that view is absent or of another type; unbind clears the field again.
 */
package com.taobao.ishopping.activity.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.widget.observablescrollview.ObservableTRecyclerView;

public class DetailFirstFragment$$ViewBinder<T extends DetailFirstFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'");
        target.mRecyclerView = (ObservableTRecyclerView) finder.castView(view, R.id.list, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
