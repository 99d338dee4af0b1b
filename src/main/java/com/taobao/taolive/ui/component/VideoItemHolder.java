/*
 * Binds one video feed entry to a card: author header, cover image, title, optional tag label, a
 * status icon and a view count. Each bind first sends a custom exposure hit with the feed's ids,
 * then fills the views and installs click listeners that log a control click and navigate. Two
 * flags set before binding change the behaviour: enableShowTag(false) hides the tag label whatever
 * the data holds, and setInGroup(true) switches the event name logged on cover clicks. The header
 * view is null-checked on every use, while the other views are used without checks.
 */
package com.taobao.taolive.ui.component;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.taolive.R;
import com.taobao.taolive.business.common.TypedObject;
import com.taobao.taolive.business.common.VideoDataObject;
import com.taobao.taolive.ui.view.DarenHeadView;
import com.taobao.taolive.ui.view.FakeVideoView;
import com.taobao.taolive.utils.ActionUtils;
import com.taobao.taolive.utils.NumberUtils;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class VideoItemHolder extends BaseViewHolder {

    private DarenHeadView mHeadView;
    private FakeVideoView mImage;
    private TextView mTitle;
    private ImageView mType;
    private TextView mWatchNum;
    private TIconFontTextView mTag;
    /**
     * Set by the owning group holder and read at click time by the cover listener to choose the
     * event name.
     */
    private boolean mIsInGroup = false;
    /**
     * When false, the tag label stays GONE even if the feed has tags.
     */
    private boolean mEnableShowTag = true;
    /**
     * The builder for the latest bind. Each bind replaces it with a fresh one before setting its
     * properties and sending.
     */
    private UTHitBuilders.UTCustomHitBuilder mBuilder;

    public VideoItemHolder(View itemView, Activity activity) {
        super(itemView, activity);
        mHeadView = (DarenHeadView) itemView.findViewById(R.id.taolive_daren_headview);
        mImage = (FakeVideoView) itemView.findViewById(R.id.taolive_video_item_img);
        mTitle = (TextView) itemView.findViewById(R.id.taolive_video_item_title);
        mType = (ImageView) itemView.findViewById(R.id.taolive_video_item_type);
        mWatchNum = (TextView) itemView.findViewById(R.id.taolive_video_item_watch_num);
        mTag = (TIconFontTextView) itemView.findViewById(R.id.taolive_video_item_tag);
        mBuilder = new UTHitBuilders.UTCustomHitBuilder("Show_TaobaoLiveFeed");
    }

    @Override
    public void bindData(final TypedObject obj) {
        // Objects that are not VideoDataObject are ignored.
        if (obj instanceof VideoDataObject) {
            final VideoDataObject videoObj = (VideoDataObject) obj;
            mBuilder = new UTHitBuilders.UTCustomHitBuilder("Show_TaobaoLiveFeed");
            // account_id is left off the hit when the feed has no account; the other four
            // properties are always set.
            if (videoObj.accountDO != null) {
                mBuilder.setProperty("account_id", String.valueOf(videoObj.accountDO.accountId));
            }
            mBuilder.setProperty("feed_id", videoObj.id);
            mBuilder.setProperty("feedtype", String.valueOf(videoObj.type));
            mBuilder.setProperty("trackInfo", videoObj.trackInfo);
            mBuilder.setProperty("scm", videoObj.scm);
            // The exposure hit is sent on every bind, so re-binding a recycled holder to the same
            // feed sends it again.
            UTAnalytics.getInstance().getDefaultTracker().send(mBuilder.build());
            // The header is shown only when both the account data and the header view exist.
            if (videoObj.accountDO != null && mHeadView != null) {
                mHeadView.setVisibility(View.VISIBLE);
                mHeadView.setHeadViewContent(videoObj.accountDO.headImg, videoObj.accountDO.accountNick, videoObj.accountDO.accountExplain, videoObj.accountDO.accountDes, videoObj.accountDO.v);
                mHeadView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener keeps the bound feed object and reads its account URL when
                        // clicked.
                        Nav.from(mHostActivity).toUri(videoObj.accountDO.accountUrl);
                    }
                });
            } else if (mHeadView != null) {
                // Clearing the listener stops a recycled holder from navigating to a previous
                // feed's account.
                mHeadView.setOnClickListener(null);
                mHeadView.setVisibility(View.GONE);
            }
            mImage.setImageUrl(videoObj.coverImg);
            mTitle.setText(videoObj.title);
            if (!TextUtils.isEmpty(videoObj.tags) && mEnableShowTag) {
                mTag.setVisibility(View.VISIBLE);
                // The raw tag is stored with setTag, and the click handler reads it back from the
                // view instead of the formatted label text.
                mTag.setText(Globals.getApplication().getString(R.string.taolive_video_item_tag, videoObj.tags));
                mTag.setTag(videoObj.tags);
                mTag.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click is logged only when the feed has an account, because the event
                        // carries account_id; navigation to the tag page runs either way.
                        if (videoObj.accountDO != null) {
                            if (mIsInGroup) {
                            	TBS.Adv.ctrlClicked(CT.Button, "LiveTag", 
                            			"feed_id=" + videoObj.id,
                           				 "feedtype=" + videoObj.type,
                           				 "account_id=" + videoObj.accountDO.accountId,
                           				 "trackInfo=" + videoObj.trackInfo,
                           				 "scm=" + videoObj.scm);
                            } else {
                            	TBS.Adv.ctrlClicked(CT.Button, "LiveTag", 
                            			"feed_id=" + videoObj.id,
                           				 "feedtype=" + videoObj.type,
                           				 "account_id=" + videoObj.accountDO.accountId,
                           				 "trackInfo=" + videoObj.trackInfo,
                           				 "scm=" + videoObj.scm);
                            }
                        }
                        String tag = (String) v.getTag();
                        ActionUtils.gotoTagActivity(mHostActivity, tag);
                    }
                });
            } else {
                // Hidden when tags are null or empty, or when tag display is disabled.
                mTag.setVisibility(View.GONE);
            }
            // type 508 is a live broadcast feed: status 0 means on air, otherwise replay
            if (videoObj.type == 508) {
                if (videoObj.status == 0) {
                    mType.setImageResource(R.drawable.taolive_status_live);
                    // A live feed shows totalJoinCount with one suffix; replays and other types
                    // show joinCount with another, each formatted by NumberUtils.
                    mWatchNum.setText(NumberUtils.formatOverTenMillionNumber(videoObj.totalJoinCount) + "人观看");
                } else {
                    mType.setImageResource(R.drawable.taolive_status_replay);
                    mWatchNum.setText(NumberUtils.formatOverTenMillionNumber(videoObj.joinCount) + "人看过");
                }
            } else {
                mType.setImageResource(R.drawable.taolive_video_icon);
                mWatchNum.setText(NumberUtils.formatOverTenMillionNumber(videoObj.joinCount) + "人看过");
            }
            // The cover listener is replaced on every bind, so it always targets the feed bound
            // most recently.
            mImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The event name is SpecialFeed inside a group and FeedsDetail otherwise;
                    // logging is skipped when there is no account, but navigation to the native
                    // detail URL always runs.
                    if (videoObj.accountDO != null) {
                        if (mIsInGroup) {
                        	TBS.Adv.ctrlClicked(CT.Button, "SpecialFeed", 
                        			"feed_id=" + videoObj.id,
                       				 "feedtype=" + videoObj.type,
                       				 "account_id=" + videoObj.accountDO.accountId,
                       				 "trackInfo=" + videoObj.trackInfo,
                       				 "scm=" + videoObj.scm);
                        } else {
                        	TBS.Adv.ctrlClicked(CT.Button, "FeedsDetail", 
                        			"feed_id=" + videoObj.id,
                       				 "feedtype=" + videoObj.type,
                       				 "account_id=" + videoObj.accountDO.accountId,
                       				 "trackInfo=" + videoObj.trackInfo,
                       				 "scm=" + videoObj.scm);
                        	
                        }
                    }
                    Nav.from(mHostActivity).toUri(videoObj.nativeFeedDetailUrl);  
                }
            });
        }
    }

    public void setInGroup(boolean isInGroup) {
        mIsInGroup = isInGroup;
    }

    public void enableShowTag(boolean enable) {
        mEnableShowTag = enable;
    }

    /**
     * Toggles the cell's root view; the group holder uses it to show or hide cells.
     */
    public void setVisibity(int visibity) {
        itemView.setVisibility(visibity);
    }

    @Override
    public void resumeBmpLoading() {
        // Resume and pause act on the header, when present, and on the cover image.
        if (mHeadView != null) {
            mHeadView.resume();
        }
        mImage.resume();
    }

    @Override
    public void pauseBmpLoading() {
        if (mHeadView != null) {
            mHeadView.pause();
        }
        mImage.pause();
    }
}
