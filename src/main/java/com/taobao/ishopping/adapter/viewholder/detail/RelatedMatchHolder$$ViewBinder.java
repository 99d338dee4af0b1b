/*
 * Binds RelatedMatchHolder's single field: bind finds the TRecyclerView with id list in the source
 * view, casts it and assigns it, and unbind sets it back to null.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.uikit.feature.view.TRecyclerView;

public class RelatedMatchHolder$$ViewBinder<T extends RelatedMatchHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'");
    target.mRecyclerView = (TRecyclerView) finder.castView(view, R.id.list, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
