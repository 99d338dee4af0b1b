/*
 * Binds one AuthorItem into the author block of a detail list: avatar, verified badge, nickname,
 * group name, title and view-count line, follow buttons, description, location, item count and
 * publish time. The constructor looks up every view once and takes the shared event processor from
 * a view tag. bindDataToBinder then fills those views and records the item in authorItem, which
 * the click listeners read only when tapped. Tapping a follow button goes through a login check
 * and hands a FollowCallBack to the event processor as EVENT_FOCUS. That callback's success
 * handler updates both the item and the buttons through updateFollowState.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.mtop.service.response.AttentionResponse;
import com.taobao.ishopping.detail.ui.adapter.DetailViewModel;
import com.taobao.ishopping.detail.ui.adapter.IDataBinder;
import com.taobao.ishopping.detail.ui.adapter.data.AuthorItem;
import com.taobao.ishopping.detail.util.DetailConstants;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.user.UserManager;
import com.taobao.ishopping.user.login.LoginCallBack;
import com.taobao.statistic.CT;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 在详情中作者信息和内容信息布局的holder, 需要point nick location group info description
 */
public class AuthorViewHolder extends BaseViewHolder implements IDataBinder {
    /**
     * Character limits passed to MiniCommonUtil.subTextString: the nickname is cut at 10, and the
     * group name at 16 on wider screens or at 12 when isSmallScreen holds.
     */
    private final static int NICK_MAX_LEN = 10;
    private final static int GROUPNAME_MAX_LEN_1 = 16;
    private final static int GROUPNAME_MAX_LEN_2 = 12;
    Context mContext;
    TUrlImageView authorIconImg;
    ImageView authorVImg;
    TextView authorNickTV;
    TextView authorGroupNameTV;
    TextView authorNoFocusTV;
    TextView authorHasbeenFocusTV;
    TextView descTV;
    ImageView authorLocationIcon;
    TextView authorLocationTV;
    View authorSplitLine2;
    TextView authorItemCount; //商品总数
    TextView publishTimeTV; //发布时间
    TextView msgInfoTV;//具体信息 如安踏掌门人
    /**
     * Set on each bind and read by the click listeners and by updateFollowState, so they act on
     * the item most recently bound to this recycled holder.
     */
    AuthorItem authorItem;//当前数据对象

    /**
     * Stays null when the item view carries no processor tag; focus clicks pass their
     * FollowCallBack through it.
     */
    DetailViewModel.IEventProcessor eventProcessor;

    @Override
    public void bindDataToBinder(Object data, int dataPosition) {
        // Generic entry point from the adapter; the cast throws ClassCastException if the data is
        // not an AuthorItem.
        bindDataToBinder((AuthorItem) data, dataPosition);
    }

    public AuthorViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        authorIconImg = (TUrlImageView) itemView.findViewById(R.id.author_icon_img);
        authorVImg = (ImageView) itemView.findViewById(R.id.author_v);
        authorNickTV = (TextView) itemView.findViewById(R.id.author_nick);
        authorGroupNameTV = (TextView) itemView.findViewById(R.id.author_group_name);
        authorNoFocusTV = (TextView) itemView.findViewById(R.id.author_no_focus);
        // Both follow buttons start hidden; bindDataToBinder decides which one, if either, becomes
        // visible.
        authorNoFocusTV.setVisibility(View.GONE);
        authorHasbeenFocusTV = (TextView) itemView.findViewById(R.id.author_hasbeen_focus);
        authorHasbeenFocusTV.setVisibility(View.GONE);

        descTV = (TextView) itemView.findViewById(R.id.desc);
        authorLocationIcon = (ImageView) itemView.findViewById(R.id.author_location_icon);
        authorLocationTV = (TextView) itemView.findViewById(R.id.author_location);
        authorSplitLine2 = itemView.findViewById(R.id.author_split_line2);
        authorItemCount = (TextView) itemView.findViewById(R.id.author_item_count);
        publishTimeTV = (TextView) itemView.findViewById(R.id.publish_time);
        msgInfoTV = (TextView) itemView.findViewById(R.id.tv_msg_view_count);
        // The default head drawable shows while the avatar loads and when loading fails.
        authorIconImg.setErrorImageResId(R.drawable.guang_common_icon_head);
        authorIconImg.setPlaceHoldImageResId(R.drawable.guang_common_icon_head);

        //事件处理器通过tag传入
        Object tag = itemView.getTag(1744830464);
        // The processor must be stored under this tag key before the holder is built, because it
        // is read only here; DetailPictureHolder reads the same key.
        if (tag instanceof DetailViewModel.IEventProcessor) {
            eventProcessor = (DetailViewModel.IEventProcessor) tag;
        }
    }

    public void bindDataToBinder(AuthorItem authorItem, int dataPosition) {

        this.authorItem = authorItem;

        authorIconImg.setImageUrl(MiniCommonUtil.urlAddHttp(authorItem.getAvatar()));

        if (authorItem.isAuthorV()) {
            authorVImg.setVisibility(View.VISIBLE);
        } else {
            authorVImg.setVisibility(View.GONE);
        }

        //10个字以后...
        if (!TextUtils.isEmpty(authorItem.getNick())) {
            authorNickTV.setText(MiniCommonUtil.subTextString(authorItem.getNick(), NICK_MAX_LEN));
        }

        // An empty group name hides the group label entirely, so its jump-to-group click cannot
        // fire for that item.
        if (TextUtils.isEmpty(authorItem.getGroupName())) {
            authorGroupNameTV.setVisibility(View.GONE);
        } else {
            String groupName;
            // Example: a 720-pixel-wide display counts as small, so the group name is cut at 12
            // characters; a 1080-pixel display keeps up to 16.
            if (isSmallScreen()) {
                groupName = MiniCommonUtil.subTextString(authorItem.getGroupName(), GROUPNAME_MAX_LEN_2);
            } else {
                groupName = MiniCommonUtil.subTextString(authorItem.getGroupName(), GROUPNAME_MAX_LEN_1);
            }
            authorGroupNameTV.setText(groupName);
            authorGroupNameTV.setVisibility(View.VISIBLE);
        }

        //这里把点击处理和控件绑定在一起了
        authorIconImg.setOnClickListener(jumpPersonHomeOnclick);
        authorNickTV.setOnClickListener(jumpPersonHomeOnclick);
        authorGroupNameTV.setOnClickListener(jumpStreetOnclick);

        //拼接标签  时尚达人   圈内影响力:1345人
        StringBuilder viewInfo = new StringBuilder();
        // Example: titles present and a view count of 1345 give the titles, the separator, then
        // the count formatted by guang_author_viewCnt. With no titles and a zero count the text is
        // set empty, which clears what a previous bind left.
        if (authorItem.isHasUTitles()) {
            viewInfo.append(authorItem.getuTitles());
        }
        if (authorItem.getViewCnt() > 0) {
            if (viewInfo.length() > 0) {
                viewInfo.append("  |  ");
            }
            viewInfo.append(String.format(mContext.getString(R.string.guang_author_viewCnt), authorItem.getViewCnt()));
        }
        msgInfoTV.setText(viewInfo.toString());

        if (authorItem.isFollow()) {
            authorNoFocusTV.setVisibility(View.GONE);
            authorHasbeenFocusTV.setVisibility(View.VISIBLE);
        } else {
            authorHasbeenFocusTV.setVisibility(View.GONE);
            authorNoFocusTV.setVisibility(View.VISIBLE);
        }
        //圈内用户或没有圈子时不显示加入圈子的按钮
        if (authorItem.isgroupUser || authorItem.getGroupId() == 0) {
            authorHasbeenFocusTV.setVisibility(View.GONE);
            authorNoFocusTV.setVisibility(View.GONE);
        }
        // Both buttons share one listener, which toggles based on authorItem.isFollow() rather
        // than on which button was tapped.
        authorNoFocusTV.setOnClickListener(focusStreetOnclick);
        authorHasbeenFocusTV.setOnClickListener(focusStreetOnclick);

        if (TextUtils.isEmpty(authorItem.getDesc())) {
            descTV.setVisibility(View.GONE);
        } else {
            descTV.setText(authorItem.getDesc());
            descTV.setVisibility(View.VISIBLE);
        }

        //处理地址 包括图标的展示
        if (authorItem.isHasAddress()) {
            authorLocationTV.setText(authorItem.getAddress());
            authorLocationIcon.setVisibility(View.VISIBLE);
            authorSplitLine2.setVisibility(View.VISIBLE);
        } else {
            authorLocationIcon.setVisibility(View.GONE);
            authorSplitLine2.setVisibility(View.GONE);
        }

        //数量为0时隐藏此控件
        if (authorItem.getType() == DetailConstants.TYPE_PRECIOUS || authorItem.getItemCnt() == 0) {
            authorItemCount.setVisibility(View.GONE);
        } else {
            authorItemCount.setText(String.format(mContext.getString(R.string.guang_author_item_cnt), authorItem.getItemCnt()));
        }
        publishTimeTV.setText(authorItem.getPublishTime());

    }
    //是否是小屏手机
    boolean isSmallScreen() {
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        return (width <= 750);
    }

    //跳到人的主页
    View.OnClickListener jumpPersonHomeOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tracking properties for the page about to open are set before navigating.
            UserTracker.updateNextPageProperties("a310p.7403373.1.1", null);

            // When the author has a group name, the avatar and nickname open the group page by
            // group id; otherwise they open the author's own page by user id.
            if (!TextUtils.isEmpty(authorItem.getGroupName())) {
                NavHelper.forwardUrl(mContext,String.format("https://h5.m.taobao.com/guang/group.html?hide=true&gId=%d", authorItem.getGroupId()),false);
            } else {
                NavHelper.forwardUrl(mContext, String.format("https://h5.m.taobao.com/guang/i.html?hide=true&uId=%d", authorItem.getUserId()), false);
            }

        }
    };

    //跳到街的主页
    View.OnClickListener jumpStreetOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserTracker.updateNextPageProperties("a310p.7403373.1.2", null);
            NavHelper.forwardUrl(mContext,String.format("https://h5.m.taobao.com/guang/group.html?hide=true&gId=%d", authorItem.getGroupId()),false);
        }
    };

    //加入/取消加入街道
    View.OnClickListener focusStreetOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The group id is logged with the click before the login check, so the click is
            // tracked whether or not login then succeeds.
            String data = String.format("GroupID=%s", Long.valueOf(authorItem.getGroupId()));
            UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "ClickFollow", data);
            UserManager.getInstance().needLogin(new LoginCallBack() {
                @Override
                public void onSuccess() {
                    FollowCallBack followCallBack = new FollowCallBack();
                    // isToFollow is computed when login succeeds, from the state at that moment,
                    // so a tap on either button requests the opposite of the current state.
                    followCallBack.isToFollow = !authorItem.isFollow();
                    followCallBack.groupId =  authorItem.getGroupId();
                    // The holder sends no request itself; whatever handles EVENT_FOCUS receives
                    // the FollowCallBack with its direction, group id and result listener.
                    eventProcessor.processEvent(DetailConstants.EVENT_FOCUS, followCallBack, null);
                }
            });
        }
    };


    /***
     * 关注商圈回调 和 点击事件Function
     */
    public class FollowCallBack
    {
        /**
         * Inner rather than static, so callback can reach this holder's authorItem, context and
         * buttons; the two fields carry the requested direction and the target group.
         */
        public boolean isToFollow = false;
        public long groupId = 0;
        public IRemoteBaseListener callback = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse result, BaseOutDo baseOutDo, Object context) {

                // The raw response bytes are parsed again into AttentionResponse. The buttons
                // change only when its attention result reports true; a false result leaves the
                // display as it was, with no message.
                AttentionResponse response = (AttentionResponse) MtopConvert.jsonToOutputDO( result.getBytedata(), AttentionResponse.class);
                if (response.getAttentionResult().isResult()) {

                    updateFollowState(isToFollow);

                }
            }



            @Override
            public void onError(int requestType, MtopResponse result, Object context) {
                // Both error paths show the same short failure toast and leave the follow state
                // untouched.
                Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSystemError(int requestType, MtopResponse result, Object context) {
                Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
            }
        };

    }

    /**
     * Writes the new state into authorItem first, so a later rebind and the next tap see it, then
     * shows exactly one of the two follow buttons.
     */
    private void updateFollowState(boolean isFollow) {
        authorItem.setFollow(isFollow);

        if (authorItem.isFollow()) {
            authorNoFocusTV.setVisibility(View.GONE);
            authorHasbeenFocusTV.setVisibility(View.VISIBLE);
        } else {
            authorHasbeenFocusTV.setVisibility(View.GONE);
            authorNoFocusTV.setVisibility(View.VISIBLE);
        }
    }
}
