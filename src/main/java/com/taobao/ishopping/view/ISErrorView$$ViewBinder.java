/*
 * Links an ISErrorView to its child views. bind looks up the image, title and button by id under
 * source and casts each one into the matching field on target, and unbind sets those three fields
 * back to null.
 */
package com.taobao.ishopping.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class ISErrorView$$ViewBinder<T extends com.taobao.ishopping.view.ISErrorView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView reports the quoted field name when the id is missing, so the inflated
    // layout has to contain all three ids.
    view = finder.findRequiredView(source, R.id.iv_error_image, "field 'ivErrorImage'");
    target.ivErrorImage = finder.castView(view, R.id.iv_error_image, "field 'ivErrorImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btnAction'");
    target.btnAction = finder.castView(view, R.id.btn_action, "field 'btnAction'");
  }

  @Override public void unbind(T target) {

    target.ivErrorImage = null;
    target.tvTitle = null;
    target.btnAction = null;
  }
}
