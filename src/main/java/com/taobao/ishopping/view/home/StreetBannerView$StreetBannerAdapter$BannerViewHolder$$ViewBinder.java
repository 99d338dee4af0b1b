/*
 * Binds the front_image view of an inflated banner page into the holder's imageView field and
 * clears it on unbind. findRequiredView throws if the id is missing from the layout, and castView
 * converts the view to the field's type.
 */
package com.taobao.ishopping.view.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class StreetBannerView$StreetBannerAdapter$BannerViewHolder$$ViewBinder<T extends StreetBannerView.StreetBannerAdapter.BannerViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.front_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.front_image, "field 'imageView'");
  }

  public void unbind(T target) {
    target.imageView = null;
  }
}
