/*
 * Connects DetailBottomBar's annotated fields to its inflated layout. bind looks up each view by
 * id in source, casts it to the field's type and stores it on the target. It also wires click
 * listeners on the like, comment and album containers and on the buy text, each calling the
 * matching target method. unbind clears the ten view fields. bind must run after the layout is
 * inflated, as DetailBottomBar.init does.
 */
package com.taobao.ishopping.view.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taobao.ishopping.R;
import com.taobao.ishopping.view.iconify.IconTextView;

public class DetailBottomBar$$ViewBinder<T extends DetailBottomBar> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when an id is absent, and the quoted string names the field or method
     * for that error. Each view is looked up once, and the same view1 is both cast and given its
     * listener.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
       View view1 = finder.findRequiredView(source, R.id.icon_like, "field 'mLikeIcon'");
        target.mLikeIcon = finder.<IconTextView>castView(view1, R.id.icon_like, "field 'mLikeIcon'");
        view1 = finder.findRequiredView(source, R.id.like_tv, "field 'mLikeTv'");
        target.mLikeTv = finder.<TextView>castView(view1, R.id.like_tv, "field 'mLikeTv'");
        view1 = finder.findRequiredView(source, R.id.like_lly, "field 'likeLly' and method 'onClickLike'");
        target.likeLly = finder.<LinearLayout>castView(view1, R.id.like_lly, "field 'likeLly'");
        // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards to the
        // target's handler.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.onClickLike();
            }
        });

        // Comment group: the icon and count label, then the container whose click opens the
        // comment page.
        view1 = finder.findRequiredView(source, R.id.icon_comment, "field 'iconComment'");
        target.iconComment = finder.<IconTextView>castView(view1, R.id.icon_comment, "field 'iconComment'");
        view1 = finder.findRequiredView(source, R.id.comment_tv, "field 'mCommentTv'");
        target.mCommentTv = finder.<TextView>castView(view1, R.id.comment_tv, "field 'mCommentTv'");
        view1 = finder.findRequiredView(source, R.id.comment_lly, "field 'commentLly' and method 'onClickComment'");
        target.commentLly = finder.<LinearLayout>castView(view1, R.id.comment_lly, "field 'commentLly'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.onClickComment();
            }
        });

        // The album ids feed fields named cascades: icon_album, tv_album and ll_album bind to
        // iconCascades, mAlbumTv and cascadesLly.
        view1 = finder.findRequiredView(source, R.id.icon_album, "field 'iconCascades'");
        target.iconCascades = finder.<IconTextView>castView(view1, R.id.icon_album, "field 'iconCascades'");
        view1 = finder.findRequiredView(source, R.id.tv_album, "field 'mAlbumTv'");
        target.mAlbumTv = finder.<TextView>castView(view1, R.id.tv_album, "field 'mAlbumTv'");
        view1 = finder.findRequiredView(source, R.id.ll_album, "field 'cascadesLly' and method 'onClickAlbum'");
        target.cascadesLly = finder.<LinearLayout>castView(view1, R.id.ll_album, "field 'cascadesLly'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.onClickAlbum();
            }
        });

        // The buy text is both the bound field and the click target, unlike the other groups,
        // where the listener sits on the container.
        view1 = finder.findRequiredView(source, R.id.to_buy_tv, "field 'toBuyTv' and method 'onClickToBuy'");
        target.toBuyTv = finder.<TextView>castView(view1, R.id.to_buy_tv, "field 'toBuyTv'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.onClickToBuy();
            }
        });
    }

    /**
     * Only the fields are nulled here; the click listeners set in bind are not removed from the
     * views.
     */
    public void unbind(T target) {
        target.mLikeIcon = null;
        target.mLikeTv = null;
        target.likeLly = null;
        target.iconComment = null;
        target.mCommentTv = null;
        target.commentLly = null;
        target.iconCascades = null;
        target.mAlbumTv = null;
        target.cascadesLly = null;
        target.toBuyTv = null;
    }
}
