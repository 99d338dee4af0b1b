/*
 * Connects the four views of one recommendation grid cell to
 * MayBeLoveHolder.DataTypeAdapter.ViewHolder. bind looks up each view by id in the inflated cell
 * with findRequiredView, then casts it to the field's type, and unbind clears the same four
 * fields. The strings name the target field for ButterKnife's error messages when an id is missing
 * or its view has the wrong class.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.view.iconify.IconTextView;

public class MayBeLoveHolder$DataTypeAdapter$ViewHolder$$ViewBinder<T extends MayBeLoveHolder.DataTypeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup comes before its cast, so a missing id makes findRequiredView fail before any
    // cast or assignment for that field.
    view = (View) finder.findRequiredView(source, R.id.goods_left_urlImg, "field 'goodsLeftUrlImg'");
    target.goodsLeftUrlImg = (ImageView) finder.castView(view, R.id.goods_left_urlImg, "field 'goodsLeftUrlImg'");
    view = (View) finder.findRequiredView(source, R.id.icon_like_left, "field 'iconLikeLeft'");
    target.iconLikeLeft = (IconTextView) finder.castView(view, R.id.icon_like_left, "field 'iconLikeLeft'");
    view = (View) finder.findRequiredView(source, R.id.favor_count_left_tv, "field 'favorCountLeftTv'");
    target.favorCountLeftTv = (TextView) finder.castView(view, R.id.favor_count_left_tv, "field 'favorCountLeftTv'");
    view = (View) finder.findRequiredView(source, R.id.price_left_tv, "field 'priceLeftTv'");
    target.priceLeftTv = (TextView) finder.castView(view, R.id.price_left_tv, "field 'priceLeftTv'");
  }

  @Override
  public void unbind(T target) {
    target.goodsLeftUrlImg = null;
    target.iconLikeLeft = null;
    target.favorCountLeftTv = null;
    target.priceLeftTv = null;
  }
}
