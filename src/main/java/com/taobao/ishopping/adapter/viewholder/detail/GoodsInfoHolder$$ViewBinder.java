/*
 * Attaches the views of a GoodsInfoHolder's item layout to its fields and detaches them again.
 * bind looks up each view id in the source, casts it to the field's type and stores it on the
 * target. unbind sets the same fifteen fields back to null, so bind must run before the holder
 * reads any of them.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class GoodsInfoHolder$$ViewBinder<T extends com.taobao.ishopping.adapter.viewholder.detail.GoodsInfoHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is absent from source, findRequiredView fails with the
   * quoted field description instead of leaving the field null. castView fails the same way when
   * the view does not match the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for each lookup; only the target fields keep the results.
    view = finder.findRequiredView(source, R.id.tv_price_new, "field 'tvPriceNew'");
    target.tvPriceNew = finder.castView(view, R.id.tv_price_new, "field 'tvPriceNew'");
    view = finder.findRequiredView(source, R.id.tv_price_old, "field 'tvPriceOld'");
    target.tvPriceOld = finder.castView(view, R.id.tv_price_old, "field 'tvPriceOld'");
    // vPromotions and vHasReturn are declared as plain View, so the found view is stored without a
    // cast.
    view = finder.findRequiredView(source, R.id.iv_promotions, "field 'vPromotions'");
    target.vPromotions = view;
    view = finder.findRequiredView(source, R.id.iv_has_return, "field 'vHasReturn'");
    target.vHasReturn = view;
    view = finder.findRequiredView(source, R.id.tv_price_title, "field 'tvPriceTitle'");
    target.tvPriceTitle = finder.castView(view, R.id.tv_price_title, "field 'tvPriceTitle'");
    view = finder.findRequiredView(source, R.id.ll_price, "field 'llPrice'");
    target.llPrice = finder.castView(view, R.id.ll_price, "field 'llPrice'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nick, "field 'tvNick'");
    target.tvNick = finder.castView(view, R.id.tv_nick, "field 'tvNick'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_during_time, "field 'tvDuringTime'");
    target.tvDuringTime = finder.castView(view, R.id.tv_during_time, "field 'tvDuringTime'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.ll_avatars, "field 'llAvatars'");
    target.llAvatars = finder.castView(view, R.id.ll_avatars, "field 'llAvatars'");
    view = finder.findRequiredView(source, R.id.tv_browser_count, "field 'tvBrowserCount'");
    target.tvBrowserCount = finder.castView(view, R.id.tv_browser_count, "field 'tvBrowserCount'");
    view = finder.findRequiredView(source, R.id.tv_all_like, "field 'tvAllLike'");
    target.tvAllLike = finder.castView(view, R.id.tv_all_like, "field 'tvAllLike'");
    view = finder.findRequiredView(source, R.id.ll_bottom_divide, "field 'llBottomDivide'");
    target.llBottomDivide = finder.castView(view, R.id.ll_bottom_divide, "field 'llBottomDivide'");
  }

  /**
   * Clears every field that bind set, releasing the references to the item's views; reading a
   * field afterwards gives null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvPriceNew = null;
    target.tvPriceOld = null;
    target.vPromotions = null;
    target.vHasReturn = null;
    target.tvPriceTitle = null;
    target.llPrice = null;
    target.ivAvatar = null;
    target.tvNick = null;
    target.tvTitle = null;
    target.tvDuringTime = null;
    target.tvDesc = null;
    target.llAvatars = null;
    target.tvBrowserCount = null;
    target.tvAllLike = null;
    target.llBottomDivide = null;
  }
}
