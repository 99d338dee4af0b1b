/*
 * Binds the three avatar fields of a MessageListAvatarsView by id: bind finds each required view
 * under source and casts it to the field's type, and unbind sets all three back to null.
 */
package com.taobao.ishopping.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class MessageListAvatarsView$$ViewBinder<T extends com.taobao.ishopping.view.MessageListAvatarsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.conversation_avatar_1, "field 'conversationAvatar1'");
    // castView casts to the declared field type, so each of these ids must be a CircleImageView in
    // the inflated layout.
    target.conversationAvatar1 = finder.castView(view, R.id.conversation_avatar_1, "field 'conversationAvatar1'");
    view = finder.findRequiredView(source, R.id.conversation_avatar_2, "field 'conversationAvatar2'");
    target.conversationAvatar2 = finder.castView(view, R.id.conversation_avatar_2, "field 'conversationAvatar2'");
    view = finder.findRequiredView(source, R.id.conversation_avatar_3, "field 'conversationAvatar3'");
    target.conversationAvatar3 = finder.castView(view, R.id.conversation_avatar_3, "field 'conversationAvatar3'");
  }

  @Override public void unbind(T target) {

    target.conversationAvatar1 = null;
    target.conversationAvatar2 = null;
    target.conversationAvatar3 = null;
  }
}
