/*
 * Extends the banner binder, so bind first fills imageView through the superclass and then binds
 * the people-count text, the item-count text and the bar that contains them. unbind clears the
 * superclass field first and then these three. The binder therefore expects a layout that contains
 * all four ids.
 */
package com.taobao.ishopping.view.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class StreetBannerView$StreetBannerAdapter$CommonViewHolder$$ViewBinder<T extends StreetBannerView.StreetBannerAdapter.CommonViewHolder> extends StreetBannerView$StreetBannerAdapter$BannerViewHolder$$ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.peopleCount, "field 'peopleCount'");
    target.peopleCount = finder.castView(view, R.id.peopleCount, "field 'peopleCount'");
    view = finder.findRequiredView(source, R.id.streetItemCount, "field 'streetItemCount'");
    target.streetItemCount = finder.castView(view, R.id.streetItemCount, "field 'streetItemCount'");
    // peopleCutLay is a plain View field, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.peopleCount_lay, "field 'peopleCutLay'");
    target.peopleCutLay = view;
  }

  public void unbind(T target) {
    super.unbind(target);

    target.peopleCount = null;
    target.streetItemCount = null;
    target.peopleCutLay = null;
  }
}
