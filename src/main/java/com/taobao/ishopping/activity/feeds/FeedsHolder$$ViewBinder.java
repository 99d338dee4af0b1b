/*
 * Wires a FeedsHolder to its item layout. bind looks up thirteen views by id in source, casts each
 * to its field's type and stores it on the holder. For nine of those views it also installs a
 * click listener that calls the holder's matching onClick method. unbind clears the same thirteen
 * fields. The holder reaches bind through ButterKnife.bind in its constructor, so every field is
 * set before any FeedsHolder method reads it.
 */
package com.taobao.ishopping.activity.feeds;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taobao.ishopping.R;

public class FeedsHolder$$ViewBinder<T extends FeedsHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings only feed error messages: findRequiredView fails when the id is absent
   * from source, and castView fails when the view is not of the field's type, so a layout missing
   * any of these ids stops binding at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_like_reason, "field 'tvLikeReason'");
    target.tvLikeReason = finder.castView(view, R.id.tv_like_reason, "field 'tvLikeReason'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName' and method 'onClickUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    // DebouncingOnClickListener suppresses clicks that follow too closely on an earlier one, so a
    // quick double tap does not reach the holder twice. target is final so these anonymous
    // listeners can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickUserName(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName' and method 'onClickGroup'");
    target.tvGroupName = finder.castView(view, R.id.tv_group_name, "field 'tvGroupName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickGroup(p0);
      }
    });
    // The avatar here and the certified badge bound further down each call their own holder
    // method, and both of those methods route to onClickUserName.
    view = finder.findRequiredView(source, R.id.image_user_header, "field 'imageUserHeader' and method 'onClickViewUserHeader'");
    target.imageUserHeader = finder.castView(view, R.id.image_user_header, "field 'imageUserHeader'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickViewUserHeader(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_msg_view_count, "field 'tvMsgViewCount'");
    target.tvMsgViewCount = finder.castView(view, R.id.tv_msg_view_count, "field 'tvMsgViewCount'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMessage' and method 'onClickMessage'");
    target.tvMessage = finder.castView(view, R.id.tv_msg, "field 'tvMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMessage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.text_like, "field 'tvIsLike' and method 'onClickLike'");
    target.tvIsLike = finder.castView(view, R.id.text_like, "field 'tvIsLike'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLike(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_comment, "field 'tvCommentCount' and method 'onClickComment'");
    target.tvCommentCount = finder.castView(view, R.id.text_comment, "field 'tvCommentCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickComment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_forward, "field 'tvForward' and method 'onClickForward'");
    target.tvForward = finder.castView(view, R.id.text_forward, "field 'tvForward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickForward(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_total_goods, "field 'tvTotalGoods' and method 'onClickTotalGoods'");
    target.tvTotalGoods = finder.castView(view, R.id.tv_total_goods, "field 'tvTotalGoods'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTotalGoods(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_user_v, "field 'imageUserAddV' and method 'onClickViewUserV'");
    target.imageUserAddV = finder.castView(view, R.id.img_user_v, "field 'imageUserAddV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickViewUserV(p0);
      }
    });
    // frameContent gets no listener here; clicks inside it reach the holder through the item
    // listener that the holder gives to its content view.
    view = finder.findRequiredView(source, R.id.frame_goods_content, "field 'frameContent'");
    target.frameContent = finder.castView(view, R.id.frame_goods_content, "field 'frameContent'");
  }

  /**
   * Nulls the same thirteen fields that bind set and leaves the click listeners installed on the
   * views.
   */
  @Override public void unbind(T target) {
    target.tvLikeReason = null;
    target.tvUserName = null;
    target.tvGroupName = null;
    target.imageUserHeader = null;
    target.tvMsgViewCount = null;
    target.tvMessage = null;
    target.tvLocation = null;
    target.tvIsLike = null;
    target.tvCommentCount = null;
    target.tvForward = null;
    target.tvTotalGoods = null;
    target.imageUserAddV = null;
    target.frameContent = null;
  }
}
