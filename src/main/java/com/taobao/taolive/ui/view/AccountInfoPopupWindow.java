/*
 * A bottom dialog that shows either a shop or an account profile, with a follow button that
 * reflects and toggles the follow state. setUpInfo picks which profile to fill and records the
 * account id. A tap on the button reads the button's tag and sends a follow or unfollow request
 * through FollowBusiness, with this window as its listener. onSuccess and onError receive the
 * result with request code 10 for follow and 20 for unfollow. onSuccess updates the button,
 * notifies the optional listener and shows a toast, while onError only shows a toast.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.R;
import com.taobao.taolive.business.account.FollowBusiness;
import com.taobao.taolive.business.detail.LiveDetailResponse;
import com.taobao.taolive.utils.NumberUtils;
import com.taobao.taolive.utils.TrackUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class AccountInfoPopupWindow extends BasePopupWindow implements View.OnClickListener, IRemoteBaseListener {

    /**
     * These values are stored in the follow button's tag to record which state it shows, and
     * onClick reads them to choose between follow and unfollow.
     */
    private static final int TAG_UNFOLLOW = 1001;
    private static final int TAG_FOLLOWED = 1000;
    private TUrlImageView mInfoAvatarView;
    private TextView mInfoNickNameView;
    private TextView mInfoDescView;
    private View mInfoCloseBtn;
    private Button mFollowBtn;
    private TextView mFansNum;
    private View mVIPIcon;
    private FollowBusiness mFollowBusiness;
    private boolean showFollow;
    /**
     * This id is sent with follow and unfollow requests. The last setup method that ran sets it,
     * so it stays null until setUpInfo receives non-null data.
     */
    private String mAccountId;
    private IOnFollowStatusChangeListener mFollowStatusChangeListener;

    public AccountInfoPopupWindow(Context context) {
        super(context);
    }

    /**
     * The BasePopupWindow constructor calls this method, so the view fields are assigned during
     * super(), and any field initializers in this class would run afterwards and overwrite them.
     * The button starts in the not-followed state.
     */
    @Override
    public View onCreateContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.taolive_account_info_popupwindow, null);
        mInfoAvatarView = (TUrlImageView) view.findViewById(R.id.taolive_account_info_avatar);
        mInfoNickNameView = (TextView) view.findViewById(R.id.taolive_account_info_nickname);
        mInfoDescView = (TextView) view.findViewById(R.id.taolive_account_info_desc);
        mFansNum = (TextView) view.findViewById(R.id.taolive_account_info_fansnum);
        mInfoCloseBtn = view.findViewById(R.id.taolive_account_info_close_btn);
        mFollowBtn = (Button) view.findViewById(R.id.taolive_account_info_follow_btn);
        mFollowBtn.setText(R.string.taolive_account_unfollow);
        mFollowBtn.setBackgroundResource(R.color.taolive_text_color_red);
        mFollowBtn.setTag(TAG_UNFOLLOW);
        mInfoCloseBtn = view.findViewById(R.id.taolive_account_info_close_btn);
        mVIPIcon = view.findViewById(R.id.taolive_account_info_vip_icon);
        mInfoCloseBtn.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        return view;
    }

    /**
     * The listener gets the new follow state after each successful request and may be left null.
     */
    public void setOnFollowStatusChangeListener(IOnFollowStatusChangeListener followStatusChangeListener) {
        this.mFollowStatusChangeListener = followStatusChangeListener;
    }

    /**
     * 设置popupwindow的内容
     */
    public void setUpInfo(LiveDetailResponse.LiveDetailData data) {
        // Null data leaves the previous content in place. The type is turned into text and
        // compared with "473": a match fills the shop profile, and any other value fills the
        // account profile.
        if (data != null) {
            if ("473".equals(String.valueOf(data.type))) {
                setUpShopInfo(data.darenShopInfo);
            } else {
                setUpDarenInfo(data.accountDO);
            }
        }
    }


    /**
     * When show is false the button is only hidden and its tag is left unchanged. Otherwise the
     * one-argument overload makes it visible and sets its text, color and tag.
     */
    public void updateFollowStatus(boolean show, boolean isFollow) {
        if (!show) {
            mFollowBtn.setVisibility(View.GONE);
        } else {
            updateFollowStatus(isFollow);
        }
    }

    /**
     * The text, background and tag change together, so the tag that onClick reads always matches
     * what the button shows.
     */
    public void updateFollowStatus(boolean isFollow) {
        mFollowBtn.setVisibility(View.VISIBLE);
        if (isFollow) {
            mFollowBtn.setText(R.string.taolive_account_followed);
            mFollowBtn.setBackgroundResource(R.color.taolive_light_gray);
            mFollowBtn.setTag(TAG_FOLLOWED);
        } else {
            mFollowBtn.setText(R.string.taolive_account_unfollow);
            mFollowBtn.setBackgroundResource(R.color.taolive_text_color_red);
            mFollowBtn.setTag(TAG_UNFOLLOW);
        }

    }

    /**
     * This hides mFansNum, which an earlier shop setup may have shown.
     */
    private void setUpDarenInfo(LiveDetailResponse.LiveAccountData accountData) {
        // accountData is dereferenced without a check, so it must be non-null. The VIP icon
        // follows the account's v flag.
        mAccountId = accountData.accountId;
        mInfoAvatarView.setImageUrl(accountData.headImg);
        mInfoNickNameView.setText(accountData.accountNick);
        mInfoDescView.setText(accountData.accountDes);
        mFansNum.setVisibility(View.GONE);
        if (accountData.v) {
            mVIPIcon.setVisibility(View.VISIBLE);
        } else {
            mVIPIcon.setVisibility(View.GONE);
        }

    }

    /**
     * A shop has no description or VIP mark here, so the description is cleared and the icon is
     * hidden. The fan count is formatted by NumberUtils into the fans-number string.
     */
    private void setUpShopInfo(LiveDetailResponse.DarenShopInfo darenShopInfo) {
        mAccountId = darenShopInfo.userId;

        mInfoAvatarView.setImageUrl(darenShopInfo.shopLogo);
        mInfoNickNameView.setText(darenShopInfo.shopName);
        mInfoDescView.setText("");
        mFansNum.setVisibility(View.VISIBLE);
        mFansNum.setText(getContext().getResources().getString(R.string.taolive_uesr_account_fansnum, NumberUtils.formatOverTenMillionNumber(darenShopInfo.fansNmu)));
        mVIPIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.taolive_account_info_close_btn) {
            dismiss();
        } else if (v.getId() == R.id.taolive_account_info_follow_btn) {
            // The business object is created on the first follow click and reused afterwards. It
            // reports back to this window's onSuccess and onError.
            if (mFollowBusiness == null) {
                mFollowBusiness = new FollowBusiness(this);
            }
            // onCreateContentView and updateFollowStatus always set the tag to one of the two
            // constants. For example, TAG_FOLLOWED (1000) means the button shows followed, so a
            // tap sends an unfollow.
            int tag = (Integer) v.getTag();
            if (tag == TAG_FOLLOWED) {
                mFollowBusiness.unFollow(mAccountId);
                TrackUtils.trackBtnByAccountId(TrackUtils.CMD_ACCOUNT_CANCEL, mAccountId, 2);
            } else if (tag == TAG_UNFOLLOW) {
                mFollowBusiness.follow(mAccountId);
                TrackUtils.trackBtnByAccountId(TrackUtils.CLICK_ACCOUNT_FOLLOW, mAccountId, 2);
            }
        }
    }

    private void showToast(int resId) {
        Toast.makeText(getContext(), getContext().getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * System errors are reported with the same failure toasts as business errors.
     */
    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        onError(i, mtopResponse, o);
    }

    @Override
    public void onSuccess(int req, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Code 10 counts as followed, and any other code, including 20, counts as not followed. A
        // successful code other than 10 or 20 sets the button and the listener to not followed
        // without a toast.
        updateFollowStatus(req == 10);
        if (mFollowStatusChangeListener != null) {
            mFollowStatusChangeListener.onFollowStatusChange(req != 10 ? false : true);
        }

        if (req == 10) {
            showToast(R.string.taolive_user_account_follow_success);
        } else if (req == 20) {
            showToast(R.string.taolive_user_account_unfollow_success);
        }
    }

    @Override
    public void onError(int req, MtopResponse mtopResponse, Object o) {
        // A failure only shows a toast and leaves the button in its state, so the same action can
        // be tried again.
        if (req == 10) {
            showToast(R.string.taolive_user_account_follow_fail);
        } else if (req == 20) {
            showToast(R.string.taolive_user_account_unfollow_fail);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * This callback is for hosts that need to mirror the follow state shown in this window.
     */
    public interface IOnFollowStatusChangeListener {
        void onFollowStatusChange(boolean isFollow);
    }
}
