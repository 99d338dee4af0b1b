/*
 * Binds an AuthorItem to the author header of a detail page: avatar, verified badge, nick, group
 * name, titles, view and item counts, follow buttons, description, location and publish time. Taps
 * on the avatar or nick open a hybrid person page, and a tap on the group name opens a hybrid
 * group page, each built from the item held in authorItem at click time. The follow buttons go
 * through a login check first, then hand a FollowCallBack to the event processor taken from the
 * item view's tag. When that callback's request reports a true result, updateFollowState stores
 * the new flag and swaps the two buttons. bindDataToBinder must run before any tap, since every
 * listener reads authorItem.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.ishopping.R;
import com.taobao.ishopping.biz.login.UserLogin;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.detail.activity.DetailViewModel;
import com.taobao.ishopping.detail.adapter.IDataBinder;
import com.taobao.ishopping.detail.adapter.data.AuthorItem;
import com.taobao.ishopping.detail.model.AttentionResult;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.Constants;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.view.RoundImageView;

public class AuthorViewHolder extends BaseViewHolder implements IDataBinder<AuthorItem> {

    Context mContext;

    RoundImageView authorIconImg;

    ImageView authorVImg;

    TextView authorNickTV;

    TextView authorGroupNameTV;

    TextView authorUtitlesTV;

    View authorSplitLine;

    TextView authorViewCnt;

    TextView authorNoFocusTV;

    TextView authorHasbeenFocusTV;

    TextView descTV;

    ImageView authorLocationIcon;

    TextView authorLocationTV;

    View authorSplitLine2;

    TextView authorItemCount;

    TextView publishTimeTV;

    /**
     * Character limits passed to CommonUtil.subTextString: the nick is cut to 10, and the group
     * name to 12 on screens 750 pixels wide or less and to 16 otherwise.
     */
    private static final int NICK_MAX_LEN = 10;
    private static final int GROUPNAME_MAX_LEN_1 = 16;
    private static final int GROUPNAME_MAX_LEN_2 = 12;

    /**
     * Item from the latest bind; the click listeners and the follow callback all read it, so it
     * must be set before any tap.
     */
    AuthorItem authorItem;

    /**
     * Stays null unless the item view carried an IEventProcessor under the tag key read in the
     * constructor.
     */
    DetailViewModel.IEventProcessor eventProcessor;

    public AuthorViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        authorIconImg = (RoundImageView) itemView.findViewById(R.id.author_icon_img);
        authorVImg = (ImageView) itemView.findViewById(R.id.author_v);
        authorNickTV = (TextView) itemView.findViewById(R.id.author_nick);
        authorGroupNameTV = (TextView) itemView.findViewById(R.id.author_group_name);
        authorUtitlesTV = (TextView) itemView.findViewById(R.id.author_utitles);
        authorSplitLine = itemView.findViewById(R.id.author_split_line);
        authorViewCnt = (TextView) itemView.findViewById(R.id.author_viewCnt);
        authorNoFocusTV = (TextView) itemView.findViewById(R.id.author_no_focus);
        // Both follow buttons start hidden; each bind decides which one shows.
        authorNoFocusTV.setVisibility(View.GONE);
        authorHasbeenFocusTV = (TextView) itemView.findViewById(R.id.author_hasbeen_focus);
        authorHasbeenFocusTV.setVisibility(View.GONE);
        descTV = (TextView) itemView.findViewById(R.id.desc);
        authorLocationIcon = (ImageView) itemView.findViewById(R.id.author_location_icon);
        authorLocationTV = (TextView) itemView.findViewById(R.id.author_location);
        authorSplitLine2 = itemView.findViewById(R.id.author_split_line2);
        authorItemCount = (TextView) itemView.findViewById(R.id.author_item_count);
        publishTimeTV = (TextView) itemView.findViewById(R.id.publish_time);

        // the event processor is attached to the item view as a keyed tag
        Object object = itemView.getTag(1744830464);
        // Any other tag value, or no tag at all, leaves eventProcessor null.
        if (object instanceof DetailViewModel.IEventProcessor) {
            this.eventProcessor = (DetailViewModel.IEventProcessor) object;
        }
    }

    @Override
    public void bindDataToBinder(final AuthorItem data, int position) {
        this.authorItem = data;

        // The URL gets its scheme added before the avatar is loaded at 32 by 32.
        ImageLoaderHelper.displayImage(CommonUtil.urlAddHttp(data.getAvatar()), authorIconImg, 32, 32);

        if (data.isAuthorV()) {
            authorVImg.setVisibility(View.VISIBLE);
        } else {
            authorVImg.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getNick())) {
            authorNickTV.setText(CommonUtil.subTextString(data.getNick(), NICK_MAX_LEN));
        }
        if (TextUtils.isEmpty(data.getGroupName())) {
            authorGroupNameTV.setVisibility(View.GONE);
        } else {
            String groupName;
            // Example: a 720-pixel-wide display counts as small, so a group name is cut at 12
            // characters instead of 16.
            if (isSmallScreen()) {
                groupName = CommonUtil.subTextString(data.getGroupName(), GROUPNAME_MAX_LEN_2);
            } else {
                groupName = CommonUtil.subTextString(data.getGroupName(), GROUPNAME_MAX_LEN_1);
            }
            authorGroupNameTV.setText(groupName);
            authorGroupNameTV.setVisibility(View.VISIBLE);
        }


        // Listeners are set again on each bind and read authorItem only when tapped, so they
        // follow the latest bound item.
        authorIconImg.setOnClickListener(jumpPersonHomeOnclieck);
        authorNickTV.setOnClickListener(jumpPersonHomeOnclieck);
        authorGroupNameTV.setOnClickListener(jumpStreetOnclick);

        if (data.isHasUTitles()) {
            authorUtitlesTV.setText(data.getuTitles());
        } else {
            authorSplitLine.setVisibility(View.GONE);
        }

        if (data.getViewCnt() > 0) {
            // The count is formatted into the author_viewCnt string resource.
            authorViewCnt.setText(String.format(mContext.getString(R.string.author_viewCnt), data.getViewCnt()));
        } else {
            authorViewCnt.setVisibility(View.INVISIBLE);
        }

        // Exactly one follow button is chosen here from the current follow flag.
        if (data.isFollow()) {
            authorNoFocusTV.setVisibility(View.GONE);
            authorHasbeenFocusTV.setVisibility(View.VISIBLE);
        } else {
            authorHasbeenFocusTV.setVisibility(View.GONE);
            authorNoFocusTV.setVisibility(View.VISIBLE);
        }

        // Group users and items whose group id is 0 show neither follow button, overriding the
        // choice just made.
        if (data.isgroupUser || data.getGroupId() == 0) {
            authorHasbeenFocusTV.setVisibility(View.GONE);
            authorNoFocusTV.setVisibility(View.GONE);
        }

        authorNoFocusTV.setOnClickListener(focusStreetOnclick);
        authorHasbeenFocusTV.setOnClickListener(focusStreetOnclick);

        if (TextUtils.isEmpty(data.getDesc())) {
            descTV.setVisibility(View.GONE);
        } else {
            descTV.setText(data.getDesc());
            descTV.setVisibility(View.VISIBLE);
        }

        if (data.isHasAddress()) {
            authorLocationTV.setText(data.getAddress());
            authorLocationIcon.setVisibility(View.VISIBLE);
            authorSplitLine2.setVisibility(View.VISIBLE);
        } else {
            authorLocationIcon.setVisibility(View.GONE);
            authorSplitLine2.setVisibility(View.GONE);
        }

        // Type 1 or a zero item count hides the item count and the first split line; otherwise the
        // count is formatted into the author_item_cnt resource.
        if (data.getType() == 1 || data.getItemCnt() == 0) {
            authorItemCount.setVisibility(View.GONE);
            authorSplitLine.setVisibility(View.GONE);
        } else {
            authorItemCount.setText(String.format(mContext.getString(R.string.author_item_cnt), data.getItemCnt()));
        }

        publishTimeTV.setText(data.getPublishTime());
    }

    View.OnClickListener jumpStreetOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Appends the bound item's group id to the group page base address.
            HybridUtil.gotoHybridWVDefault(mContext, Constants.H5_PAGE_GROUP + authorItem.getGroupId());
        }
    };

    View.OnClickListener jumpPersonHomeOnclieck = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Appends the bound item's user id to the person page base address.
            HybridUtil.gotoHybridWVDefault(mContext, Constants.H5_PAGE_PERSON_PAGE + authorItem.getUserId());
        }
    };

    View.OnClickListener focusStreetOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent until login succeeds; then a FollowCallBack asking for the opposite
            // of the current follow state is passed to the event processor with event code 10086.
            UserLogin.instance().needLogin(new LoginCallBack() {
                @Override
                public void onSuccess() {
                    FollowCallBack followCallBack = new FollowCallBack();
                    followCallBack.isToFollow = !authorItem.isFollow();
                    followCallBack.groupId = authorItem.getGroupId();
                    eventProcessor.processEvent(10086, followCallBack);
                }
            });
        }
    };

    /**
     * 关注street s 成功后调用；
     *
     * @param isFollow
     */
    private void updateFollowState(boolean isFollow) {
        // The flag is stored on the item first, so the visibility choice below and any later bind
        // of the same item agree.
        authorItem.setFollow(isFollow);
        if (authorItem.isFollow()) {
            authorNoFocusTV.setVisibility(View.GONE);
            authorHasbeenFocusTV.setVisibility(View.VISIBLE);
        } else {
            authorHasbeenFocusTV.setVisibility(View.GONE);
            authorNoFocusTV.setVisibility(View.VISIBLE);
        }
    }

    boolean isSmallScreen() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Compares the raw width in pixels, not density-independent units.
        return dm.widthPixels <= 750;
    }

    /**
     * Carries the request parameters and the UI callback to whatever handles event 10086;
     * isToFollow is set before the request, so onSuccess applies the state that was asked for.
     */
    public class FollowCallBack {
        public long groupId;
        public boolean isToFollow;
        public BaseUiCallback<AttentionResult> callback = new BaseUiCallback<AttentionResult>() {
            @Override
            public void onSuccess(AttentionResult attentionResult) {
                // A reply whose result is false leaves the buttons as they are.
                if (attentionResult.isResult()) {
                    updateFollowState(isToFollow);
                }
            }

            @Override
            public void onFailed(AttentionResult attentionResult) {
                // Failure and error both show the same short toast and leave the follow state
                // untouched.
                Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(AttentionResult attentionResult) {
                Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
