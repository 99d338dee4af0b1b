/*
 * Binds the four child views of a ComboAvatarsView into its fields and clears them again. bind
 * looks each one up by id as a required view and casts it to the field's type; the quoted text
 * names the field in any error. unbind sets every field back to null.
 */
package com.taobao.ishopping.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class ComboAvatarsView$$ViewBinder<T extends ComboAvatarsView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_member_count, "field 'tvMemberCount'");
        target.tvMemberCount = finder.castView(view, R.id.tv_member_count, "field 'tvMemberCount'");
        view = finder.findRequiredView(source, R.id.iv_avatar_1, "field 'ivAvatar1'");
        target.ivAvatar1 = finder.castView(view, R.id.iv_avatar_1, "field 'ivAvatar1'");
        view = finder.findRequiredView(source, R.id.iv_avatar_2, "field 'ivAvatar2'");
        target.ivAvatar2 = finder.castView(view, R.id.iv_avatar_2, "field 'ivAvatar2'");
        view = finder.findRequiredView(source, R.id.iv_avatar_3, "field 'ivAvatar3'");
        target.ivAvatar3 = finder.castView(view, R.id.iv_avatar_3, "field 'ivAvatar3'");
    }

    @Override
    public void unbind(T target) {
        target.tvMemberCount = null;
        target.ivAvatar1 = null;
        target.ivAvatar2 = null;
        target.ivAvatar3 = null;
    }
}
