/*
 * Connects the four annotated cell fields of RelatedViewHolder.DataTypeAdapter.ViewHolder to views
 * under the given source, and clears them again on unbind. Each lookup is required, so a layout
 * without one of these ids fails at bind time with the quoted field description. Every view is
 * cast to the field's declared type.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.taobao.ishopping.detail.core.R;

public class RelatedViewHolder$DataTypeAdapter$ViewHolder$$ViewBinder<T extends RelatedViewHolder.DataTypeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.goods_left_urlImg, "field 'goodsLeftUrlImg'");
    target.goodsLeftUrlImg = finder.castView(view, R.id.goods_left_urlImg, "field 'goodsLeftUrlImg'");
    view = (View) finder.findRequiredView(source, R.id.icon_like_left, "field 'iconLikeLeft'");
    target.iconLikeLeft = finder.castView(view, R.id.icon_like_left, "field 'iconLikeLeft'");
    view = (View) finder.findRequiredView(source, R.id.favor_count_left_tv, "field 'favorCountLeftTv'");
    target.favorCountLeftTv = finder.castView(view, R.id.favor_count_left_tv, "field 'favorCountLeftTv'");
    view = (View) finder.findRequiredView(source, R.id.price_left_tv, "field 'priceLeftTv'");
    target.priceLeftTv = finder.castView(view, R.id.price_left_tv, "field 'priceLeftTv'");
  }

  /**
   * Only the fields are nulled; the views themselves are not touched.
   */
  public void unbind(T target) {
    target.goodsLeftUrlImg = null;
    target.iconLikeLeft = null;
    target.favorCountLeftTv = null;
    target.priceLeftTv = null;
  }
}
