/*
 * Looks up the four views of a GroupRecommendHolder's layout and stores each in its field, found
 * by id and cast to the field's type. unbind clears those same fields to null.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class GroupRecommendHolder$$ViewBinder<T extends com.taobao.ishopping.adapter.viewholder.detail.GroupRecommendHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a wrong view type makes findRequiredView or castView fail rather than leave a
   * field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.horizontal_grid, "field 'horizontalGrid'");
    target.horizontalGrid = finder.castView(view, R.id.horizontal_grid, "field 'horizontalGrid'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.avatars_view, "field 'comboAvatarsView'");
    target.comboAvatarsView = finder.castView(view, R.id.avatars_view, "field 'comboAvatarsView'");
    view = finder.findRequiredView(source, R.id.group_title_tv, "field 'groupTitleTv'");
    target.groupTitleTv = finder.castView(view, R.id.group_title_tv, "field 'groupTitleTv'");
  }

  /**
   * After unbind the holder's view fields read null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.horizontalGrid = null;
    target.tvTitle = null;
    target.comboAvatarsView = null;
    target.groupTitleTv = null;
  }
}
