/*
 * Bottom action bar of a detail screen with like, comment, add-to-album and buy actions. init
 * inflates the layout into this view, binds its children and creates the index service.
 * updateBottomBar then stores the detail object and refreshes each control from it. Every click
 * handler does nothing until a detail object has been stored, and reads its sid, uid and items at
 * click time. Liking goes through the service and changes the local state only on success; the
 * other actions open hybrid pages, the album one only after login succeeds.
 */
package com.taobao.ishopping.view.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.detail.util.DetailTypeUtils;
import com.taobao.ishopping.biz.login.UserLogin;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.IIndexService;
import com.taobao.ishopping.service.impl.IndexServiceImpl;
import com.taobao.ishopping.service.pojo.MTItemVO;
import com.taobao.ishopping.service.pojo.MTSourceDetailVO;
import com.taobao.ishopping.util.DataManagerProxy;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.view.iconify.IconTextView;
import com.taobao.ishopping.view.iconify.IconValue;

import java.util.List;

public class DetailBottomBar extends LinearLayout {

    private static final String TBS_SPM_KEY = "spm";
    private static final String TBS_ITEM_ID_KEY = "item_id";
    private static final String TBS_SHOP_ID_KEY = "shop_id";

    /**
     * Service proxy from DataManagerProxy, used here only for the like request.
     */
    private IIndexService mIndexService;
    /**
     * Null until updateBottomBar receives a non-null detail; a later null call keeps the previous
     * one.
     */
    private MTSourceDetailVO mMTSourceDetailVO;
    private String spm;
    /**
     * Like state and count as last shown. updateLike writes them, and onClickLike reads them to
     * choose and apply the toggle.
     */
    private boolean mIsLike;
    private int mLikeCount;

    @Bind(R.id.like_lly)
    LinearLayout likeLly;
    @Bind(R.id.icon_like)
    IconTextView mLikeIcon;
    @Bind(R.id.like_tv)
    TextView mLikeTv;

    @Bind(R.id.comment_lly)
    LinearLayout commentLly;
    @Bind(R.id.icon_comment)
    IconTextView iconComment;
    @Bind(R.id.comment_tv)
    TextView mCommentTv;

    @Bind(R.id.ll_album)
    LinearLayout cascadesLly;
    @Bind(R.id.icon_album)
    IconTextView iconCascades;
    @Bind(R.id.tv_album)
    TextView mAlbumTv;

    @Bind(R.id.to_buy_tv)
    TextView toBuyTv;

    /**
     * like is 1 to add a like when not liked, and 0 to remove one. On success the state flips and
     * the count moves by one, so a post that is not liked and has 7 likes sends 1 and then shows
     * 8. On failure the server message is toasted, on error a generic one, and in both cases the
     * state is left unchanged.
     */
    @OnClick(R.id.like_lly)
    public void onClickLike() {
        if (mMTSourceDetailVO != null) {
            final int like = mIsLike ? 0 : 1;
            long sId = mMTSourceDetailVO.getSid();
            long uId = mMTSourceDetailVO.getUid();
            mIndexService.like(sId, uId, like, new BaseUiCallback<BaseInfo>() {
                @Override
                public void onSuccess(BaseInfo baseInfo) {
                    mIsLike = like == 1;
                    mLikeCount += mIsLike ? 1 : -1;
                    updateLike(mIsLike, mLikeCount);
                }

                @Override
                public void onFailed(BaseInfo baseInfo) {
                    Toaster.show(getContext(), baseInfo.getMsg());
                }

                @Override
                public void onError(BaseInfo baseInfo) {
                    int messageId = R.string.mtop_fail;
                    Toaster.show(getContext(), getContext().getResources().getString(messageId));
                }
            });
        }
    }

    /**
     * Opens the comment page for the stored detail's sid.
     */
    @OnClick(R.id.comment_lly)
    public void onClickComment() {
        if (mMTSourceDetailVO != null) {
            HybridUtil.gotoHybridWVDefault(getContext(), HybridUtil.getCommentUrl(mMTSourceDetailVO.getSid()), true);
        }
    }

    @OnClick(R.id.ll_album)
    public void onClickAlbum() {
        if (mMTSourceDetailVO != null) {
            // sid and uid are copied before the login step. The callback therefore opens the page
            // for the detail shown at click time, even if updateBottomBar replaces it meanwhile.
            final long sid = mMTSourceDetailVO.getSid();
            final long uid = mMTSourceDetailVO.getUid();
            UserLogin.instance().needLogin(new LoginCallBack() {
                @Override
                public void onSuccess() {
                    HybridUtil.gotoHybridWVDefault(getContext(), HybridUtil.getFarwardUrl(sid, uid), true);
                }
            });
        }
    }

    @OnClick(R.id.to_buy_tv)
    public void onClickToBuy() {
        // Only the first item is used, and an empty or null item list does nothing. A non-empty
        // taoke URL replaces the item URL built from the item id and order marker.
        if (mMTSourceDetailVO != null) {
            List<MTItemVO> MTItemVO = mMTSourceDetailVO.getItems();
            if (MTItemVO == null || MTItemVO.isEmpty()) {
                return;
            }
            MTItemVO item = MTItemVO.get(0);

            String itemUrl = HybridUtil.getItemUrl(item.getItemId(), item.getOrderMarker());
            if (!TextUtils.isEmpty(item.getTaokeUrl())) {
                itemUrl = item.getTaokeUrl();
            }
            HybridUtil.gotoHybridWVDefault(getContext(), itemUrl, true);
        }
    }

    public DetailBottomBar(Context context) {
        super(context);
        init();
    }

    public DetailBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflation must come before ButterKnife.bind, because binding finds the children by id
        // inside this view and fails on required views that are not yet there.
        LayoutInflater.from(getContext()).inflate(R.layout.detail_bottom_bar, this);
        ButterKnife.bind(this);
        mIndexService = DataManagerProxy.createProxy(IIndexService.class, IndexServiceImpl.class);
    }

    public void updateBottomBar(MTSourceDetailVO MTSourceDetailVO) {
        if (MTSourceDetailVO != null) {
            mMTSourceDetailVO = MTSourceDetailVO;
            updateBuy(MTSourceDetailVO.getType());
            // A hasFavor value of 1 means liked; any other value shows not liked.
            updateLike(MTSourceDetailVO.getHasFavor() == 1, MTSourceDetailVO.getFavCount());
            updateComment(MTSourceDetailVO.getCommentCount());
            updateAlbum(MTSourceDetailVO.getAddAlbumCnt());
        }
    }

    private void updateBuy(Integer integer) {
        // The buy button shows only for types that DetailTypeUtils treats as goods.
        if (DetailTypeUtils.isGoods(integer)) {
            toBuyTv.setVisibility(VISIBLE);
        } else {
            toBuyTv.setVisibility(GONE);
        }
    }

    private void updateComment(Integer integer) {
        // A positive count replaces the label with the number; zero or a negative count shows the
        // fixed label, "评论" (comment) here and "加入专辑" (add to album) for the album.
        mCommentTv.setText(integer > 0 ? integer + "" : "评论");
    }

    private void updateAlbum(Integer integer) {
        mAlbumTv.setText(integer > 0 ? integer + "" : "加入专辑");
    }

    public void updateLike(boolean mIsLike, int likeCount) {

        // Negative counts are clamped to 0, so unliking at a count of 0 still shows 0. The stored
        // flag decides the next toggle, and the icon colour and glyph follow it, with "喜欢" (like)
        // shown when the count is 0.
        if (likeCount < 0) {
            likeCount = 0;
        }

        this.mIsLike = mIsLike;
        this.mLikeCount = likeCount;
        mLikeIcon.setTextColor(getResources().getColor(mIsLike ? R.color.colorPrimary : R.color.detail_black_98));
        mLikeIcon.setText(mIsLike ? IconValue.icon_yixihuan.formattedName() : IconValue.icon_weixihuan.formattedName());
        mLikeTv.setText(likeCount > 0 ? likeCount + "" : "喜欢");
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }
}
