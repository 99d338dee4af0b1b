/*
 * Binds MayBeLoveHolder's title text, title row and horizontal grid. Each view is found by id in
 * the source view with findRequiredView, cast to its field's type and assigned. unbind sets all
 * three fields back to null. The quoted field names appear in ButterKnife's errors when a view is
 * missing or has the wrong class.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.view.HorizontalGridLayout;

public class MayBeLoveHolder$$ViewBinder<T extends MayBeLoveHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title_tv, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.title_lly, "field 'titleLly'");
    target.titleLly = (LinearLayout) finder.castView(view, R.id.title_lly, "field 'titleLly'");
    view = (View) finder.findRequiredView(source, R.id.horizontal_grid, "field 'horizontalGrid'");
    target.horizontalGrid = (HorizontalGridLayout) finder.castView(view, R.id.horizontal_grid, "field 'horizontalGrid'");
  }

  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.titleLly = null;
    target.horizontalGrid = null;
  }
}
