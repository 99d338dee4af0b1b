/*
 * Connects a DetailSecondFragment to its layout. bind looks up five required views in the source
 * by resource id and casts each into the matching fragment field. unbind sets those same five
 * fields back to null, so the fragment stops holding its views after they are torn down.
 */
package com.taobao.ishopping.activity.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class DetailSecondFragment$$ViewBinder<T extends DetailSecondFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is missing, and the quoted
        // field description names the field in that failure.
        view = (View) finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.list, "field 'mRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.request_progress_bar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.request_progress_bar, "field 'mProgressBar'");
        view = (View) finder.findRequiredView(source, R.id.title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.title, "field 'toolbarTitle'");
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
        target.mToolbarView = finder.castView(view, R.id.toolbar, "field 'mToolbarView'");
        view = (View) finder.findRequiredView(source, R.id.error_view, "field 'mISErrorView'");
        target.mISErrorView = finder.castView(view, R.id.error_view, "field 'mISErrorView'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the set of fields that bind fills; the null checks in the fragment's
        // loading and error callbacks rely on this.
        target.mRecyclerView = null;
        target.mProgressBar = null;
        target.toolbarTitle = null;
        target.mToolbarView = null;
        target.mISErrorView = null;
    }
}
