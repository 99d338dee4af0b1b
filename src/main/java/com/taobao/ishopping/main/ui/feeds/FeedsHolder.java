/*
 * Binds one feed entry to a card in a RecyclerView and turns taps on it into typed callbacks. The
 * constructor looks up the card's child views, attaches one shared click listener to the tappable
 * ones, and lets an optional IMessageContent fill the content frame. onBindView records the
 * position and item that later clicks report, fills texts and visibilities, formats like and
 * comment counts, and reloads the avatar only when its URL changed. Clicks are mapped from view id
 * to an OnClickItemOprateListener type, and picture taps inside the content are forwarded with the
 * picture's index.
 */
package com.taobao.ishopping.main.ui.feeds;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.ui.feeds.view.OnItemClickListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class FeedsHolder extends RecyclerView.ViewHolder {
    private static final String TAG= FeedsHolder.class.getSimpleName();

    TUrlImageView imageUserHeader;
    TextView tvMsgViewCount;
    TextView tvMessage;
    TextView tvUserName;
    TextView tvLocation;
    TextView tvLiveViewCount;
    TextView tvIsLike;
    TextView tvGroupName;
    TextView tvLikeReason;
    TextView tvCommentCount;
    TextView tvForward;
    TextView tvTotalGoods;
    ImageView imageUserAddV;
    FrameLayout frameContent;
    private int mViewPosition;
    private IMessageContent mMsgContent;
    private OnClickItemOprateListener oprateListener;
    private FeedsViewItem mViewItem;
    /**
     * Counts above this are shown as "999+".
     */
    private static final int SHOW_MAX_COUNT = 999;

    public FeedsHolder(View itemView, IMessageContent msgContent) {
        super(itemView);
        tvLikeReason = (TextView)itemView.findViewById(R.id.tv_like_reason);
        tvUserName = (TextView)itemView.findViewById(R.id.tv_user_name);
        tvGroupName = (TextView)itemView.findViewById(R.id.tv_group_name);
        imageUserHeader = (TUrlImageView)itemView.findViewById(
                R.id.image_user_header);
        tvMsgViewCount = (TextView)itemView.findViewById(R.id.tv_msg_view_count);
        tvMessage = (TextView)itemView.findViewById(R.id.tv_msg);
        tvLocation = (TextView)itemView.findViewById(R.id.tv_location);

        tvLiveViewCount = (TextView)itemView.findViewById(R.id.text_live_view_count);
        tvIsLike = (TextView)itemView.findViewById(R.id.text_like);
        tvCommentCount = (TextView)itemView.findViewById(R.id.text_comment);
        tvForward = (TextView)itemView.findViewById(R.id.text_forward);
        tvTotalGoods = (TextView)itemView.findViewById(R.id.tv_total_goods);
        imageUserAddV = (ImageView)itemView.findViewById(R.id.img_user_v);
        frameContent = (FrameLayout)itemView.findViewById(R.id.frame_goods_content);

        // mClickListener is set by a field initializer, which runs after super(itemView) and
        // before this constructor body, so it is already non-null here.
        tvMessage.setOnClickListener(mClickListener);
        tvIsLike.setOnClickListener(mClickListener);
        tvCommentCount.setOnClickListener(mClickListener);
        tvForward.setOnClickListener(mClickListener);
        tvTotalGoods.setOnClickListener(mClickListener);
        tvGroupName.setOnClickListener(mClickListener);
        imageUserHeader.setOnClickListener(mClickListener);
        imageUserAddV.setOnClickListener(mClickListener);
        tvUserName.setOnClickListener(mClickListener);

        this.mMsgContent = msgContent;


        // Without a content object the frame stays empty and picture taps are never reported.
        if (null != msgContent) {
            msgContent.initContentView(frameContent);
            msgContent
                    .setOnItemClickListener(mOnPictureClickListener);
        }
    }

    /**
     * Click callbacks report the item and position stored here, so a tap before the first bind
     * reports a null item and position 0.
     */
    public void onBindView(int viewPotion, FeedsViewItem item) {
        this.mViewPosition = viewPotion;
        this.mViewItem = item;

        if (null != mMsgContent) {
            mMsgContent.onBindView(item);
        }
        tvUserName.setText((null == item.userName) ? "" : item.userName);
        // INVISIBLE rather than GONE keeps the group label's space when there is no group name.
        tvGroupName.setVisibility((null == item.groupName) ? View.INVISIBLE : View.VISIBLE);
        tvGroupName.setText(item.groupName);
        tvMessage.setText((null == item.messge) ? "" : item.messge);
        imageUserAddV.setVisibility(item.certificated ? View.VISIBLE : View.GONE);

        if (null == item.likeReason) {
            tvLikeReason.setVisibility(View.GONE);
        } else {
            tvLikeReason.setVisibility(View.VISIBLE);
            tvLikeReason.setText(item.likeReason);
        }

        // Live entries never show a location, even when one is set.
        if (item.type == FeedsViewItem.TYPE_LIVE || TextUtils.isEmpty(item.location)) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(item.location);
        }
        String favored;
        // Zero or negative counts show the word label instead of a number; e.g. 0 gives "喜欢", 42
        // gives "42" and 1500 gives "999+". Comments follow the same rule below.
        if (item.favoredCount <= 0) {
            favored = "喜欢";
        } else if (item.favoredCount > SHOW_MAX_COUNT) {
            favored = SHOW_MAX_COUNT + "" + "+";
        } else {
            favored = "" + item.favoredCount;
        }
        tvIsLike.setText(favored);
        // Selected state reflects whether the current user has liked the item.
        tvIsLike.setSelected(item.favored);

        String comment;
        if (item.commentCount <= 0) {
            comment = "评论";
        } else if (item.commentCount > SHOW_MAX_COUNT) {
            comment = SHOW_MAX_COUNT + "" + "+";
        } else {
            comment = "" + item.commentCount;
        }
        tvCommentCount.setText(comment);

        // Only live entries change these views: like, comment and forward are hidden and the live
        // view count is shown in their place.
        if (item.type == FeedsViewItem.TYPE_LIVE) {
            tvIsLike.setVisibility(View.GONE);
            tvCommentCount.setVisibility(View.GONE);
            tvForward.setVisibility(View.GONE);
            tvLiveViewCount.setVisibility(View.VISIBLE);
            tvLiveViewCount.setText(mViewItem.liveViewCount);
        }
        if (TextUtils.isEmpty(item.totalGoods)) {
            tvTotalGoods.setVisibility(View.GONE);
        } else {
            tvTotalGoods.setVisibility(View.VISIBLE);
            tvTotalGoods.setText(item.totalGoods);
        }

        // The view-count line shows only the tag, or nothing when tag is null.
        StringBuilder viewInfo = new StringBuilder();

        if (item.tag != null) {
            viewInfo.append(item.tag);
        }

        tvMsgViewCount.setText(viewInfo.toString());

        // The avatar URL last requested is kept in the view's tag, so rebinding a recycled holder
        // to the same URL skips a new image request. A null URL never matches the tag, so it
        // always reloads.
        boolean isInvokeSeHeaderUrl = false;
        if (imageUserHeader.getTag() != null) {
            isInvokeSeHeaderUrl = imageUserHeader.getTag().toString()
                    .equals(item.userHeaderUrl);
        }

        if (!isInvokeSeHeaderUrl) {
            imageUserHeader
                    .setPlaceHoldImageResId(R.drawable.guang_common_icon_head);
            imageUserHeader
                    .setErrorImageResId(R.drawable.guang_common_icon_head);
            imageUserHeader.setImageUrl(item.userHeaderUrl);
            imageUserHeader.setTag(item.userHeaderUrl);
        }
    }

    /**
     * One listener serves every tappable view; the avatar, the verified badge and the user name
     * all map to TYPE_USER, and any other id is ignored. Nothing happens until an operate listener
     * is set.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != oprateListener) {
                int oprateType;
                int id = v.getId();
                if (id == R.id.tv_msg) {
                    oprateType = OnClickItemOprateListener.TYPE_MESSAGE;
                } else if (id == R.id.text_like) {
                    oprateType = OnClickItemOprateListener.TYPE_LIKE;
                } else if (id == R.id.text_comment) {
                    oprateType = OnClickItemOprateListener.TYPE_COMMENT;
                } else if (id == R.id.text_forward) {
                    oprateType = OnClickItemOprateListener.TYPE_FORWARD;
                } else if (id == R.id.tv_total_goods) {
                    oprateType = OnClickItemOprateListener.TYPE_TOTAL_GOODS;
                } else if (id == R.id.tv_group_name) {
                    oprateType = OnClickItemOprateListener.TYPE_GROUP;
                } else if (id == R.id.image_user_header
                        || id == R.id.img_user_v
                        || id == R.id.tv_user_name) {
                    oprateType = OnClickItemOprateListener.TYPE_USER;
                } else {
                    return;
                }
                oprateListener.onClickOprate(mViewItem, mViewPosition,
                        oprateType);
            }
        }
    };

    /**
     * Forwards picture taps from the content view with the card's item and position plus the
     * tapped picture's index.
     */
    private OnItemClickListener mOnPictureClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            if (null != oprateListener) {
                oprateListener.onClickItemPicture(mViewItem, mViewPosition,
                        position);
            }
        }
    };

    public void setOnClickItemOprateListener(
            OnClickItemOprateListener onClickItemOprateListener) {
        this.oprateListener = onClickItemOprateListener;
    }

    /**
     * Receives taps on a card; oprateType is one of the constants below and viewPosition is the
     * position passed to the last onBindView.
     */
    public interface OnClickItemOprateListener {

        public static final int TYPE_LIKE = 1;

        public static final int TYPE_COMMENT = 2;

        public static final int TYPE_FORWARD = 3;

        public static final int TYPE_GROUP = 4;

        public static final int TYPE_TOTAL_GOODS = 5;

        public static final int TYPE_MESSAGE = 6;

        public static final int TYPE_USER = 7; //点击用户头像或+V或用户名

        public void onClickOprate(FeedsViewItem item, int viewPosition,
                                  int oprateType);

        public void onClickItemPicture(FeedsViewItem item, int viewPosition,
                                       int picturePosition);

    }

}
