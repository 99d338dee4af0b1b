/*
 * ButterKnife view binder for VideoRenderer. bind looks up four views in the item layout by id and
 * stores them in the renderer's package-visible fields. It also attaches a debounced click
 * listener to the large image that calls OnClickImage. unbind nulls the same four fields.
 */
package com.taobao.ishopping.activity.detail.renderers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taobao.ishopping.R;

public class VideoRenderer$$ViewBinder<T extends VideoRenderer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required, so if one of these ids is missing from the inflated layout, binding
    // fails instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.large_img, "field 'largeImg' and method 'OnClickImage'");
    target.largeImg = finder.castView(view, R.id.large_img, "field 'largeImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickImage();
      }
    });
    view = finder.findRequiredView(source, R.id.head_img, "field 'headImg'");
    target.headImg = finder.castView(view, R.id.head_img, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.match_tips_tv, "field 'matchTipsTv'");
    target.matchTipsTv = finder.castView(view, R.id.match_tips_tv, "field 'matchTipsTv'");
  }

  @Override public void unbind(T target) {
    target.largeImg = null;
    target.headImg = null;
    target.nameTv = null;
    target.matchTipsTv = null;
  }
}
