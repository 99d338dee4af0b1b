/*
 * Bottom action bar of the detail page: it inflates its own layout, wires like, comment, share and
 * back taps, and shows like and comment counts capped at 999+. updateBottomBar must supply a
 * DetailVO before like, comment and share do anything, and setFragment must come before back or
 * share, since both use the attached fragment's activity. Liking goes through login and the index
 * service, then updates the cached like state and count. Sharing builds a dialog once from the
 * current DetailVO and reuses it.
 */
package com.taobao.ishopping.detail.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.ishopping.R;
import com.taobao.ishopping.biz.login.UserLogin;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.detail.DetailConstants;
import com.taobao.ishopping.detail.model.DetailVO;
import com.taobao.ishopping.detail.model.MTItemVO;
import com.taobao.ishopping.detail.model.PicVO;
import com.taobao.ishopping.service.IIndexService;
import com.taobao.ishopping.service.impl.IndexServiceImpl;
import com.taobao.ishopping.thirdparty.share.DefaultShareMenuDialog;
import com.taobao.ishopping.util.CollectionUtils;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.DataManagerProxy;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.Toaster;
import com.taobao.ishopping.view.iconify.IconTextView;
import com.taobao.ishopping.view.iconify.IconValue;

import java.util.List;

import org.json.JSONObject;

/**
 * 详情页最下的一行
 */
public class DetailActionBar extends LinearLayout {

    /**
     * Built lazily on the first share tap and then reused, so its payload stays as built from the
     * DetailVO at that moment.
     */
    DefaultShareMenuDialog mShareDialog;
    IconTextView mLikeIcon;
    IconTextView mCommentIcon;
    TextView mLikeCountTv;
    TextView mCommentCountTv;

    private DetailVO mDetailVO;
    private IIndexService mIndexService;
    /**
     * Cached like state and count, written by updateLike and by the like success callback, so a
     * tap can toggle without refetching the DetailVO.
     */
    private boolean mIsLike;
    private long mLikeCount;


    private static final String TBS_ITEM_ID_KEY = "item_id";
    private static final String TBS_SHOP_ID_KEY = "shop_id";
    private static final String TBS_SPM_KEY = "spm";

    private String spm;

    private Fragment mAttachedFragment;

    public DetailActionBar(Context context) {
        super(context);
        init();
    }

    public DetailActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's views to the bar, so the findViewById
        // calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.detail_actionbar, this);

        mLikeIcon = (IconTextView) findViewById(R.id.detail_icon_like);
        mLikeCountTv = (TextView) findViewById(R.id.detail_like_count_tv);
        mCommentCountTv = (TextView) findViewById(R.id.detail_comment_count_tv);
        mCommentIcon = (IconTextView) findViewById(R.id.detail_icon_comment);

        mLikeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLike();
            }
        });

        mCommentIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickComment();
            }
        });

        findViewById(R.id.detail_icon_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowShareDialog();
            }
        });

        findViewById(R.id.detail_icon_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on setFragment having been called; the attached fragment's activity
                // handles the back press.
                mAttachedFragment.getActivity().onBackPressed();
            }
        });

        mIndexService = DataManagerProxy.createProxy(IIndexService.class, IndexServiceImpl.class);

    }


    public void onClickLike() {
        if (mDetailVO == null) return;
        // The requested state is the opposite of the cached one: 1 asks to like, 0 to unlike.
        final int like = mIsLike ? 0 : 1;
        // sid and uid are read before login, so the callback uses the content shown at tap time
        // even if updateBottomBar swaps mDetailVO meanwhile.
        final long sid = mDetailVO.getContentVO().getSid();
        final long uid = mDetailVO.getContentVO().getUid();
        UserLogin.instance().needLogin(new LoginCallBack() {
            @Override
            public void onSuccess() {
                mIndexService.like(sid, uid, like, new BaseUiCallback<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo data) {
                        // Skip if the cached state already matches the request, for example when
                        // an earlier success or updateBottomBar got there first, so the count is
                        // not changed twice.
                        if (mIsLike == (like == 1)) return;
                        mIsLike = like == 1;

                        // Example: unliked with 5 likes gives like 1, so mIsLike becomes true and
                        // mLikeCount 6; updateLike then redraws icon, colour and count.
                        mLikeCount += mIsLike ? 1 : -1;
                        updateLike(mIsLike, mLikeCount);

                    }

                    @Override
                    public void onFailed(BaseInfo data) {
                        // A failure shows the message carried in the response; onError below shows
                        // the generic mtop_fail string instead.
                        Toaster.show(getContext(), data.getMsg());
                    }

                    @Override
                    public void onError(BaseInfo data) {
                        Toaster.show(getContext(), getContext().getResources().getString(R.string.mtop_fail));
                    }
                });
            }
        });

    }

    public void onClickComment() {
        if (mDetailVO == null) return;
        long sid = mDetailVO.getContentVO().getSid();
        // Opens the comment page for this content's sid in the hybrid web view; nothing happens
        // until a DetailVO has been set.
        String url = HybridUtil.getCommentUrl(sid);
        HybridUtil.gotoHybridWVDefault(getContext(), url, true);
    }


    public void updateBottomBar(DetailVO vo) {
        if (vo != null) {
            // Stored so the click handlers, which return early while it is null, can read sid, uid
            // and the share data; a null vo leaves the previous one in place.
            mDetailVO = vo;
            // updateLike
            updateLike(vo.getContext().isLike(), vo.getContentVO().getCounter().getLikeCtn());

            // updateComment
            long commentCount = vo.getContentVO().getCounter().getCmtCnt();
            updateComment(commentCount);
        }
    }

    private void updateComment(long commentCount) {
        // Example: 1000 shows 999+, 12 shows 12, and 0 or a negative count shows an empty label.
        if (commentCount > 999) {
            mCommentCountTv.setText("999+");
        } else {
            mCommentCountTv.setText(commentCount > 0 ? "" + commentCount : "");
        }
    }

    private void updateLike(boolean isliked, long likeCount) {
        // Negative counts are clamped to 0, which also keeps an unlike's decrement from showing
        // below zero.
        if (likeCount < 0) {
            likeCount = 0;
        }

        mIsLike = isliked;
        mLikeCount = likeCount;

        // Colour and icon glyph both follow mIsLike: pressed colour with icon_yixihuan when liked,
        // white with icon_weixihuan otherwise.
        mLikeIcon.setTextColor(getResources().getColor(mIsLike ? R.color.detail_actionbar_pressed : R.color.white));
        mLikeIcon.setText(mIsLike ? IconValue.icon_yixihuan.formattedName() : IconValue.icon_weixihuan.formattedName());
        if (mLikeCount > 999) {
            mLikeCountTv.setText("999+");
        } else {
            mLikeCountTv.setText(likeCount > 0 ? "" + likeCount : "");
        }
        mLikeCountTv.setTextColor(getResources().getColor(mIsLike ? R.color.detail_actionbar_pressed : R.color.white));
    }

    /**
     * 设置taobao统计需要的spm参数
     */
    public void setSpm(String spm) {
        this.spm = spm;
    }

    public void setFragment(Fragment fragment) {
        mAttachedFragment = fragment;

    }

    /********************** 分享功能 ************************/
    private void onShowShareDialog() {
        LogTimber.d("showShareDialog()");
        // Any exception while building or showing, including a missing DetailVO or fragment, is
        // logged and the dialog is not shown.
        try {
            if (null == mShareDialog) {
                DefaultShareMenuDialog dialog = new DefaultShareMenuDialog(mAttachedFragment.getActivity());
                String title = "";
                long sid = mDetailVO.getContentVO().getSid();
                long uid = mDetailVO.getContentVO().getUid();
                long gid = mDetailVO.getAuthor().getGroupId();
                int type = mDetailVO.getContentVO().getType();
                String text = mDetailVO.getContentVO().getDesc();
                String image = "";
                // The share link's query carries type, sId, uId and gId in that order; for example
                // type 2, sid 7, uid 9 and gid 3 give type=2&sId=7&uId=9&gId=3.
                String url = "https://h5.m.taobao.com/guang/item.html?" + "type=" + type + "&" + "sId=" + sid + "&" + "uId=" + uid + "&" + "gId=" + gid;
                JSONObject jsonObject = new JSONObject();
                List<MTItemVO> itemVOList = mDetailVO.getContentVO().getResourceBundle().getItemList();
                List<PicVO> picList = mDetailVO.getContentVO().getResourceBundle().getPicList();

                // Goods and list posts take the first item's image, while video and picture posts
                // take the first picture URL; any other type keeps an empty title and image.
                switch (type) {
                    case DetailConstants.TYPE_PRECIOUS:
                        title = getResources().getString(R.string.share_detail_goods);
                        if (CollectionUtils.isNotEmpty(itemVOList)) {
                            image = itemVOList.get(0).getItemImage();
                        }
                        break;
                    case DetailConstants.TYPE_VIDEO:
                        title = getResources().getString(R.string.share_detail_video);
                        if (CollectionUtils.isNotEmpty(picList)) {
                            image = picList.get(0).getPicUrl();
                        }
                        break;
                    case DetailConstants.TYPE_DETAIL_LIST:
                        title = getResources().getString(R.string.share_detail_list);
                        if (CollectionUtils.isNotEmpty(itemVOList)) {
                            image = itemVOList.get(0).getItemImage();
                        }
                        break;
                    case DetailConstants.TYPE_PICTURE:
                        title = getResources().getString(R.string.share_detail_image);
                        if (CollectionUtils.isNotEmpty(picList)) {
                            image = picList.get(0).getPicUrl();
                        }
                        List<PicVO> picVOs = mDetailVO.getContentVO().getResourceBundle().getPicList();
                        break;
                }
                // The image passes through urlAddHttp even when empty, then title, text, url,
                // image, uid, sid and share_from go into the JSON handed to the dialog.
                image = CommonUtil.urlAddHttp(image);
                jsonObject.put("title", title);
                jsonObject.put("text", text);
                jsonObject.put("url", url);
                jsonObject.put("image", image);
                jsonObject.put("uid", uid);
                jsonObject.put("sid", sid);
                jsonObject.put("share_from", "detail");
                dialog.setParaJson(jsonObject);
                // Cached only after the JSON is set, so a failure above leaves mShareDialog null
                // and the next tap builds it again.
                mShareDialog = dialog;

            }
            mShareDialog.show();
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
    }


}
