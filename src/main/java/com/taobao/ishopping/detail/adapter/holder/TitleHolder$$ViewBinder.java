/*
 * Connects TitleHolder's annotated fields to views inside the given source. bind looks up each id
 * through the ButterKnife finder, which fails with the quoted field description when a required
 * view is absent. unbind clears the same five fields so the holder no longer references its views.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class TitleHolder$$ViewBinder<T extends TitleHolder> implements ButterKnife.ViewBinder<T> {

  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.top_divider, "field 'mDivider'");
    // castView converts the view to the field's declared type, while the fields typed as plain
    // View are assigned directly with no cast.
    target.mDivider = finder.castView(view, R.id.top_divider, "field 'mDivider'");
    view = (View) finder.findRequiredView(source, R.id.title_margin_top, "field 'titleMarginTop'");
    target.titleMarginTop = view;
    view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_tv, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.title_margin_bottom, "field 'titleMarginBottom'");
    target.titleMarginBottom = view;
    view = (View) finder.findRequiredView(source, R.id.top_line_divider, "field 'topLineDivider'");
    target.topLineDivider = view;
  }

  public void unbind(T target) {
    target.mDivider = null;
    target.titleMarginTop = null;
    target.mTitle = null;
    target.titleMarginBottom = null;
    target.topLineDivider = null;
  }
}
