/*
 * Holds the views of one feed row in a RecyclerView and fills them from a FeedsViewItem. The
 * constructor binds the views and hands the goods frame to an optional IMessageContent, which
 * renders the item's content inside it. onBindView records the position and item, then sets text,
 * visibility and counters for each field. Every click handler, including picture clicks relayed
 * from the content view, reports that last bound item and position to one
 * OnClickItemOprateListener with a type code, and does nothing while no listener is set.
 */
package com.taobao.ishopping.activity.feeds;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taobao.ishopping.R;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.view.feeds.OnItemClickListener;
import com.taobao.uikit.feature.view.TImageView;

public class FeedsHolder extends RecyclerView.ViewHolder {
    private static final String TAG= FeedsHolder.class.getSimpleName();

    /**
     * Like and comment counts above this value are shown as "999+".
     */
    private static final int SHOW_MAX_COUNT = 999;

    @Bind(R.id.tv_like_reason)
    TextView tvLikeReason;

    @Bind(R.id.tv_user_name)
    TextView tvUserName;

    @Bind(R.id.tv_group_name)
    TextView tvGroupName;

    @Bind(R.id.image_user_header)
    TImageView imageUserHeader;

    @Bind(R.id.tv_msg_view_count)
    TextView tvMsgViewCount;

    @Bind(R.id.tv_msg)
    TextView tvMessage;

    @Bind(R.id.tv_location)
    TextView tvLocation;

    @Bind(R.id.text_like)
    TextView tvIsLike;

    @Bind(R.id.text_comment)
    TextView tvCommentCount;

    @Bind(R.id.text_forward)
    TextView tvForward;

    @Bind(R.id.tv_total_goods)
    TextView tvTotalGoods;

    @Bind(R.id.img_user_v)
    ImageView imageUserAddV;

    @Bind(R.id.frame_goods_content)
    FrameLayout frameContent;

    /**
     * Optional renderer for the frame_goods_content area; when it is null, nothing in this class
     * fills that frame.
     */
    private IMessageContent mMsgContent;

    private OnClickItemOprateListener oprateListener;

    /**
     * Written by each onBindView and read by the click handlers; before the first bind they hold 0
     * and null.
     */
    private int mViewPosition;
    private FeedsViewItem mViewItem;

    public FeedsHolder(View itemView, IMessageContent msgContent) {
        super(itemView);
        // Binding must come first: frameContent is null until this call, and initContentView
        // receives it.
        ButterKnife.bind(this, itemView);

        mMsgContent = msgContent;
        if(mMsgContent != null){
            mMsgContent.initContentView(frameContent);
            // mOnPictureClickListener is already assigned here, because field initializers run
            // before the rest of the constructor body.
            mMsgContent.setOnItemClickListener(mOnPictureClickListener);
        }
    }

    public void onBindView(int position, FeedsViewItem item){
        mViewPosition = position;
        mViewItem = item;
        if(mMsgContent != null){
            mMsgContent.onBindView(item);
        }

        tvUserName.setText(item.userName == null ? "" : item.userName);

        // INVISIBLE rather than GONE keeps the group name's space in the row when an item has no
        // group.
        tvGroupName.setVisibility(item.groupName == null ? View.INVISIBLE : View.VISIBLE);
        tvGroupName.setText(item.groupName);

        tvMessage.setText(item.messge == null ? "" : item.messge);

        imageUserAddV.setVisibility(item.certificated ? View.VISIBLE : View.GONE);

        // Only null hides the reason; an empty string leaves the view visible. location and
        // totalGoods below are hidden for empty text as well.
        if(item.likeReason == null){
            tvLikeReason.setVisibility(View.GONE);
        }else{
            tvLikeReason.setVisibility(View.VISIBLE);
            tvLikeReason.setText(item.likeReason);
        }

        if(TextUtils.isEmpty(item.location)){
            tvLocation.setVisibility(View.GONE);
        }else{
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(item.location);
        }


        String favoredcount;
        // Zero or negative counts show the label text instead of a number. For example, 0 gives
        // the label, 42 gives "42", and 1500 gives "999+".
        if (item.favoredCount <= 0) {
            favoredcount = "喜欢";

        } else if (item.favoredCount > SHOW_MAX_COUNT) {
            favoredcount = "999+";
        }else{
            favoredcount = "" + item.favoredCount;
        }
        tvIsLike.setText(favoredcount);

        // The selected state mirrors item.favored, independent of the count text set above.
        tvIsLike.setSelected(item.favored);

        String commentCount;
        // Same rule as the like count: 0 shows the label, 5 shows "5", and 1000 shows "999+".
        if (item.commentCount <= 0) {
            commentCount = "评论";
        } else if (item.commentCount > SHOW_MAX_COUNT) {
            commentCount = "999+";
        }else{
            commentCount = "" + item.commentCount;
        }
        tvCommentCount.setText(commentCount);

        if(TextUtils.isEmpty(item.totalGoods)){
            tvTotalGoods.setVisibility(View.GONE);
        }else{
            tvTotalGoods.setVisibility(View.VISIBLE);
            tvTotalGoods.setText(item.totalGoods);
        }

        // The separator is added only when both parts exist. Tag "a" with viewCount "12" gives "a
        // |  12", viewCount alone gives "12", and neither gives an empty text.
        StringBuilder viewInfo=new StringBuilder();
        if(item.tag!=null){
            viewInfo.append(item.tag);
        }

        if(item.viewCount!=null){
            if(viewInfo.length()>0){
                viewInfo.append("  |  ");
            }
            viewInfo.append(item.viewCount);
        }
        tvMsgViewCount.setText(viewInfo.toString());



        // The URL is kept as the view's tag, so rebinding with the same avatar skips reloading
        // when this holder is reused. A null URL stores a null tag, so it reloads on every bind.
        if(imageUserHeader.getTag() == null || !imageUserHeader.getTag().toString().equals(item.userHeaderUrl)) {
            ImageLoaderHelper.displayAvatar(item.userHeaderUrl, imageUserHeader);
            imageUserHeader.setTag(item.userHeaderUrl);
        }
    }

    public void setOnClickItemOprateListener(OnClickItemOprateListener listener){
        oprateListener = listener;
    }

    /**
     * Callbacks for clicks in the row. type is one of the constants below, and picturePosition is
     * the index passed by the content view's item listener.
     */
    public interface OnClickItemOprateListener{
        int TYPE_LIKE = 1;
        int TYPE_COMMENT = 2;
        int TYPE_FORWARD = 3;
        int TYPE_GROUP = 4;
        int TYPE_TOTAL_GOODS= 5;
        int TYPE_MESSAGE = 6;
        int TYPE_USER = 7;
        void onClickOprate(FeedsViewItem item, int viewPosition, int type);
        void onClickItemPicture(FeedsViewItem item, int viewPosition, int picturePosition);

    }

    /**
     * Each handler below forwards the currently bound item and position with its type code, and
     * does nothing until setOnClickItemOprateListener has been called.
     */
    @OnClick(R.id.tv_msg)
    public void onClickMessage(View v){
        if(oprateListener != null){
            oprateListener.onClickOprate(mViewItem, mViewPosition, OnClickItemOprateListener.TYPE_MESSAGE);
        }
    }

    @OnClick(R.id.text_like)
    public void onClickLike(View v){
        if(oprateListener != null){
            oprateListener.onClickOprate(mViewItem, mViewPosition, OnClickItemOprateListener.TYPE_LIKE);
        }
    }

    @OnClick(R.id.text_comment)
    public void onClickComment(View v){
        if(oprateListener != null){
            oprateListener.onClickOprate(mViewItem, mViewPosition, OnClickItemOprateListener.TYPE_COMMENT);
        }
    }

    @OnClick(R.id.text_forward)
    public void onClickForward(View v){
        if(oprateListener != null){
            oprateListener.onClickOprate(mViewItem, mViewPosition, OnClickItemOprateListener.TYPE_FORWARD);
        }
    }

    @OnClick(R.id.tv_total_goods)
    public void onClickTotalGoods(View v){
        if(oprateListener != null){
            oprateListener.onClickOprate(mViewItem, mViewPosition, OnClickItemOprateListener.TYPE_TOTAL_GOODS);
        }
    }

    @OnClick(R.id.tv_group_name)
    public void onClickGroup(View v){
        if(oprateListener != null){
            oprateListener.onClickOprate(mViewItem, mViewPosition, OnClickItemOprateListener.TYPE_GROUP);
        }
    }


    /**
     * Avatar and certified-badge clicks are reported as TYPE_USER, exactly like a click on the
     * name.
     */
    @OnClick(R.id.image_user_header)
    public void onClickViewUserHeader(View v){
        onClickUserName(v);
    }

    @OnClick(R.id.img_user_v)
    public void onClickViewUserV(View v){
        onClickUserName(v);
    }

    @OnClick(R.id.tv_user_name)
    public void onClickUserName(View v){
        if(oprateListener != null){
            oprateListener.onClickOprate(mViewItem, mViewPosition, OnClickItemOprateListener.TYPE_USER);
        }
    }

    /**
     * Given to mMsgContent in the constructor; it pairs the picture index from the content view
     * with the currently bound item and position.
     */
    OnItemClickListener mOnPictureClickListener = new OnItemClickListener(){

        @Override
        public void onItemClick(View view, int position) {
            if(oprateListener != null){
                oprateListener.onClickItemPicture(mViewItem, mViewPosition, position);
            }
        }

    };

}
