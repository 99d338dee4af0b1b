/*
 * Runs the live-stream watch screen: it checks the user's login, fetches the stream detail and
 * then shows a live stream, an ended-stream card, a replay or a not-found view, depending on the
 * livetype query parameter and the returned status. In live mode, showLive calls loadSMSComponent,
 * which joins the chat room named by mCCode through InteractBusiness and registers four local
 * broadcast receivers for system, send-status, product and like events. Each receiver, and a
 * successful room entry, sets the alive flag. A WeakHandler probe every 30 s re-binds the room
 * when nothing arrived in the last period. Lifecycle callbacks pause and resume the room,
 * ChatFrame and VideoFrame, and releaseSMSComponent tears them down on stream end or destroy.
 * Popups for goods, account info and stream quality are created lazily on first use.
 */
package com.taobao.taolive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.taobao.util.TaoLog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.model.StudioAmpSystemMessage;
import com.taobao.tao.amp.utils.AmpBroadcastHelper;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.business.account.FollowBusiness;
import com.taobao.taolive.business.detail.FollowStatusBusiness;
import com.taobao.taolive.business.detail.FollowStatusResponse;
import com.taobao.taolive.business.detail.LiveDetailBusiness;
import com.taobao.taolive.business.detail.LiveDetailResponse;
import com.taobao.taolive.business.taoke.TaokeBusiness;
import com.taobao.taolive.model.ChatMessage;
import com.taobao.taolive.model.IEnterListener;
import com.taobao.taolive.model.InteractBusiness;
import com.taobao.taolive.model.SystemMessageContent;
import com.taobao.taolive.ui.AvatarFrame;
import com.taobao.taolive.ui.ChatFrame;
import com.taobao.taolive.ui.FavorFrame;
import com.taobao.taolive.ui.VideoFrame;
import com.taobao.taolive.ui.model.Product;
import com.taobao.taolive.ui.model.UserAvatar;
import com.taobao.taolive.ui.view.AccountInfoPopupWindow;
import com.taobao.taolive.ui.view.GoodsPackagePopupWindow;
import com.taobao.taolive.ui.view.KeyboardEventRelativeLayout;
import com.taobao.taolive.ui.view.QualitySelectPopupWindow;
import com.taobao.taolive.utils.ActionUtils;
import com.taobao.taolive.utils.AndroidUtils;
import com.taobao.taolive.utils.AnimationUtils;
import com.taobao.taolive.utils.IHandler;
import com.taobao.taolive.utils.NumberUtils;
import com.taobao.taolive.utils.StringUtil;
import com.taobao.taolive.utils.TrackUtils;
import com.taobao.taolive.utils.WeakHandler;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPShareMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 直播详情页
 */
public class TaoLiveVideoActivity extends CustomBaseActivity implements View.OnClickListener, IRemoteBaseListener, IEnterListener, IHandler {


    private static final String TAG = TaoLiveVideoActivity.class.getSimpleName();

    /**
     * Values of the livetype query parameter. initAll falls back to LIVE_TYPE_LIVE when the
     * parameter is absent, and onSuccess branches only on these two values, so any other value
     * starts no playback at all.
     */
    private static final String LIVE_TYPE_LIVE = "living";
    private static final String LIVE_TYPE_REPLAY = "replay";

    private EditText mTextEditor;
    /**
     * mFollowStatus stores TAG_UNFOLLOW or TAG_FOLLOWED as its view tag; onClick reads that tag to
     * choose between follow and unfollow.
     */
    private TextView mActionBtn, mFollowStatus, mNickNameView, mLocNameView, mFavorCount, mAuctionNumber, mEndTitle, mEndDesc , mQualitySelectBtn;
    private TUrlImageView mAvatarView , mSingleGoodsImage , mEndImageView;
    private KeyboardEventRelativeLayout mContainer;
    /**
     * mAccountReplayBtn carries the replay URL as its tag; showEnd sets it and onClick reads it
     * back to start the replay.
     */
    private View mMsgEditBtn, mEditBar, mClearBtn, mBottomBar, mEndView, mErrorView,  mAccountReplayBtn, mSingleGoodsContainer, mSingleGoodsCloseBtn;
    private GoodsPackagePopupWindow mGoodsPackagePopupWindow;
    private QualitySelectPopupWindow mQualitySelectPopupWindow;
    private VideoFrame mVideoFrame;
    private FavorFrame mFavourFrame;
    private AvatarFrame mAavtarFrame;
    private ChatFrame mChatFrame;
    private AccountInfoPopupWindow mAccountInfoPopupWindow;
    private View mFrontView, mBackView, mNoneExists;
    private ViewStub mErrorStub;

    private TBCircularProgress mProgerss;
    private ViewPager mViewPager;
    // account / shop
    private int mAccountType = ACCOUNT_TYPE_DAREN;
    /**
     * 达人
     */
    private static final int ACCOUNT_TYPE_DAREN = 2;
    /**
     * 店铺
     */
    private static final int ACCOUNT_TYPE_SHOP = 1;


    /**
     * Detail payload from the last successful LiveDetailResponse. It is null until onSuccess runs,
     * which is why tracking, sharing, popups and follow updates all check it before use.
     */
    private LiveDetailResponse.LiveDetailData mLiveDetailData;
    /**
     * Time in milliseconds of the last accepted chat send. The starting value 0 lets the first
     * message skip the 3-second throttle in onEditTextSend.
     */
    private long mLastSendTime;
    private FollowBusiness mFollowBusiness;
    private FollowStatusBusiness mFollowStatusBusiness;
    private TaokeBusiness mTaoKeBusiness;
    /**
     * mCCode comes from groupChatNum and names the chat room; all four receivers ignore intents
     * whose c_code differs from it. mAccountId is set in setUpTopBar and used for follow, unfollow
     * and taoke calls.
     */
    private String mId, mUserId, mCCode, mAccountId, mLiveType;

    // 直播播放的清晰度
    private int mQualityIndex;

    /**
     * Cached follow state, so that an AccountInfoPopupWindow created later starts out matching the
     * top-bar button.
     */
    private boolean showFollow;
    private boolean hasFollowed;

    /**
     * View-tag values for mFollowStatus. updateFollowStatus writes TAG_UNFOLLOW, and onClick
     * compares the tag against both values.
     */
    private static final int TAG_FOLLOWED = 1000;
    private static final int TAG_UNFOLLOW = 1001;

    /**
     * 直播检查周期间隔
     */

    private static final int CHECK_ALIVE_PERIOD = 30 * 1000;

    /**
     * what-code for the periodic liveness probe handled in handleMessage. It shares the value 1000
     * with TAG_FOLLOWED, but message codes and view tags are never compared with each other.
     */
    private static final int MSG_CHECK_ALIVE = 1000;
    /**
     * onEnterFail retries entering the room while mRetryCount is below this limit. The counter
     * only increases, so the limit covers the whole activity rather than each attempt.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private int mRetryCount = 0;

    /**
     * Set true by onEnterSuccess and by every receiver that gets an intent, and cleared by
     * resetAlive each time a probe is scheduled. By the time the probe fires, it tells whether any
     * traffic came in during that 30 s window.
     */
    private boolean mAlive = false;
    /**
     * Created lazily in startAliveCheck with this activity as its IHandler; MSG_CHECK_ALIVE
     * messages end up in handleMessage.
     */
    private WeakHandler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the stream plays, and paints the content background before
        // any layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.taolive_all_bg));

        // Devices that are not ARMv7 get a toast and the activity finishes before any layout or
        // receiver exists. onDestroy then skips cleanup, because mVideoFrame stays null.
        if(!AndroidUtils.isArmV7CpuType()){
            Toast.makeText(this, R.string.taolive_error_not_support, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // 检查用户登录
        if (!Login.checkSessionValid()) {
            // One-shot login receiver. A successful login runs initAll, while a failed or
            // cancelled login finishes the activity. Each branch unregisters the receiver first,
            // so it reacts at most once.
            LoginBroadcastHelper.registerLoginReceiver(Globals.getApplication(), new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                        // Enum.valueOf throws IllegalArgumentException for an action string that
                        // is not a LoginAction constant.
                        LoginAction action = LoginAction.valueOf(intent.getAction());
                        if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                            LoginBroadcastHelper.unregisterLoginReceiver(getApplicationContext(), this);
                            initAll();
                        } else if (action == LoginAction.NOTIFY_LOGIN_FAILED) {
                            LoginBroadcastHelper.unregisterLoginReceiver(getApplicationContext(), this);
                            getActivity().finish();
                        } else if (action == LoginAction.NOTIFY_LOGIN_CANCEL) {
                            LoginBroadcastHelper.unregisterLoginReceiver(getApplicationContext(), this);
                            getActivity().finish();
                        }
                    }
                }
            });
            Login.login(true);
        } else {
            initAll();
        }

    }

    /**
     * Reads id, userId and livetype from the launch URI, then sets the layout, builds the views
     * and starts loading the detail. setContentView has to come before initView, because initView
     * looks up views by id in that layout.
     */
    private void initAll() {

        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                mId = uri.getQueryParameter("id");
                mUserId = uri.getQueryParameter("userId");
                mLiveType = uri.getQueryParameter("livetype");
            }
        }

        // A missing livetype counts as live, so mLiveType is never null in the equals calls that
        // follow.
        if(mLiveType==null){
            mLiveType = LIVE_TYPE_LIVE;
        }
        setContentView(R.layout.taolive_activity_video);
        initView();
        if (mVideoFrame != null) {
            mVideoFrame.onCreate();
        }
        loadData();
    }

    /**
     * Reuses a single LiveDetailBusiness with this activity as listener, so the result arrives in
     * onSuccess or onError. The error view's retry button calls this method again, reissuing the
     * request with the same id and userId.
     */
    private void loadData() {

        if (mLiveDetailBusiness == null) {
            mLiveDetailBusiness = new LiveDetailBusiness(this);
        }
        mLiveDetailBusiness.getDetail(mId, mUserId);
        showProgress();

    }


    private LiveDetailBusiness mLiveDetailBusiness;

    /**
     * 直播中，启动检查直播状态
     */
    private void startAliveCheck() {
        //检查的时候需要重置
        resetAlive();
        // Only a live session whose detail status is LIVE_STATUS_LIVE gets probed. Replays and
        // ended streams skip scheduling, although resetAlive above still runs for them.
        if (mLiveDetailData != null && mLiveType.equals(LIVE_TYPE_LIVE) && mLiveDetailData.status == LIVE_STATUS_LIVE) {
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }
            // 加入，确保多次调用startAliveCheck时不会瞬间叠加n个message
            mHandler.removeMessages(MSG_CHECK_ALIVE);
            // After 30,000 ms handleMessage runs and calls startAliveCheck again, so the probe
            // repeats every 30 s until stopAliveCheck or onDestroy removes the pending message.
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_ALIVE, CHECK_ALIVE_PERIOD);
        }
    }

    private void stopAliveCheck() {
        // Uses the same guard as startAliveCheck and removes the pending probe. onPause and
        // releaseSMSComponent call it.
        if (mLiveDetailData != null && mLiveType.equals(LIVE_TYPE_LIVE) && mLiveDetailData.status == LIVE_STATUS_LIVE) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_CHECK_ALIVE);
            }
        }
    }

    private void setAlive(boolean alive) {
        mAlive = alive;
    }

    /**
     * 检查是直播的时候发现不活动
     */
    private boolean isAlive() {
        // Both flags must be set: this activity's mAlive and ChatFrame's own flag. A chat frame
        // that has not been created yet counts as not alive.
        return mAlive && mChatFrame != null && mChatFrame.isAlive();
    }

    /**
     * Clears both flags that isAlive reads, so that only traffic arriving after this point marks
     * the room alive again.
     */
    private void resetAlive() {
        mAlive = false;
        if (mChatFrame != null) mChatFrame.setAlive(false);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registers this screen under the watch-page name for UT analytics each time it comes to
        // the foreground.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, TrackUtils.PAGE_TAOLIVE_WATCH);

        TaoLog.Logi(TAG, "onResume-------");
        // Work happens only with a valid session. The room, the frames and the handler may still
        // be null before the detail arrives, hence the individual null checks; the probe restarts
        // last.
        if (Login.checkSessionValid()) {

            // 恢复交互
            if (mInteractBusiness != null) {
                mInteractBusiness.resumeChatRoom(mCCode);
            }

            if (mChatFrame != null) {
                mChatFrame.resume();
            }
            if (mVideoFrame != null) {
                mVideoFrame.onResume();
            }
            //直播才需要启动检查
            startAliveCheck();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        TaoLog.Logi(TAG, "onPause-------");
        // Mirror of onResume: pauses the chat room, the chat list and the video, then cancels the
        // pending liveness probe.
        if (Login.checkSessionValid()) {

            if (mInteractBusiness != null) {
                mInteractBusiness.pauseChatRoom();
            }

            if (mChatFrame != null) {
                mChatFrame.pause();
            }
            if (mVideoFrame != null) {
                mVideoFrame.onPause();
            }
            stopAliveCheck();
        }
    }

    /**
     * Builds VideoFrame, the keyboard listener and a two-page ViewPager. Page 0 is the empty
     * mBackView and page 1 is the content mFrontView. The pager starts on page 1, so swiping to
     * page 0 leaves an empty view in place of the controls.
     */
    private void initView() {

        mVideoFrame = new VideoFrame(this);
        // Records a Show_Wohaoka event each time the video container is shown. The account id is
        // accountDO.accountId for daren accounts and darenShopInfo.shopId for shop accounts.
        mVideoFrame.setOnVideoContainerShowListener(new VideoFrame.IOnVideoContainerShowListener() {
            @Override
            public void onShow() {

                if (mAccountType == ACCOUNT_TYPE_DAREN) {
                    if (mLiveDetailData != null && mLiveDetailData.accountDO != null) {
                        TBS.Adv.ctrlClicked(CT.Button, "Show_Wohaoka", "account_id=" + mLiveDetailData.accountDO.accountId,
                                "feed_id=" + mLiveDetailData.id);
                    }
                } else if (mAccountType == ACCOUNT_TYPE_SHOP) {

                    if (mLiveDetailData != null && mLiveDetailData.darenShopInfo != null) {
                        TBS.Adv.ctrlClicked(CT.Button, "Show_Wohaoka", "account_id=" + mLiveDetailData.darenShopInfo.shopId,
                                "feed_id=" + mLiveDetailData.id);
                    }


                }

            }
        });

        mProgerss = (TBCircularProgress) findViewById(R.id.taolive_loading_progress);
        mContainer = (KeyboardEventRelativeLayout) findViewById(R.id.taolive_container);
        mContainer.setOnKeyboardShowListener(new KeyboardEventRelativeLayout.OnKeyboardChangedListener() {
            @Override
            public void onKeyboadChanged(boolean showKeyboard) {
                // When the keyboard closes, the 50 ms post swaps the edit bar back for the bottom
                // bar; nothing changes when the keyboard opens.
                if (!showKeyboard) {
                    mContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBottomBar.setVisibility(View.VISIBLE);
                            mEditBar.setVisibility(View.GONE);
                        }
                    }, 50);
                }
            }
        });

        initFrontView();
        initBackView();


        findViewById(R.id.taolive_close_btn).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.taolive_viewpager);
        // The adapter adds the same pre-built view each time instead of inflating new ones, and
        // destroyItem removes it by position. isViewFromObject uses identity because
        // instantiateItem returns the view itself as the key.
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position == 0) {
                    container.removeView(mBackView);
                } else {
                    container.removeView(mFrontView);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                if (position == 0) {
                    container.addView(mBackView);
                    view = mBackView;
                } else {
                    container.addView(mFrontView);
                    view = mFrontView;
                }
                return view;
            }
        });
        // The current item is set while the pager is still GONE, and it stays hidden until
        // hideError shows it after a detail response arrives.
        mViewPager.setCurrentItem(1);
        mViewPager.setVisibility(View.GONE);
        // Tapping empty content closes the soft keyboard.
        mFrontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
    }

    private void initFrontView() {
        // Inflated without a parent because the ViewPager adapter adds it to the container later.
        mFrontView = LayoutInflater.from(getBaseContext()).inflate(R.layout.taolive_video_content, null);
        mAvatarView = (TUrlImageView) mFrontView.findViewById(R.id.taolive_avatar_view);
        mNickNameView = (TextView) mFrontView.findViewById(R.id.taolive_nickname_view);
        mFollowStatus = (TextView) mFrontView.findViewById(R.id.taolive_follow_status);
        // A starting tag, so that the Integer cast in onClick has a value before any follow-status
        // response arrives.
        mFollowStatus.setTag(TAG_UNFOLLOW);
        mLocNameView = (TextView) mFrontView.findViewById(R.id.taolive_loc_view);



        mPlayStatus = (ImageView) mFrontView.findViewById(R.id.taolive_play_status);

        mFollowStatus.setOnClickListener(this);
        mFrontView.findViewById(R.id.taolive_share_btn).setOnClickListener(this);
        mFrontView.findViewById(R.id.taolive_product_switch_btn).setOnClickListener(this);
        mFrontView.findViewById(R.id.taolive_product_switch_btn2).setOnClickListener(this);
        mFrontView.findViewById(R.id.taolive_favour_switch_btn).setOnClickListener(this);
        mQualitySelectBtn = (TextView) mFrontView.findViewById(R.id.taolive_quality_select_btn);
        mQualitySelectBtn.setOnClickListener(this);
        mFavorCount = (TextView) mFrontView.findViewById(R.id.taolive_favor_count);
        mAuctionNumber = (TextView) mFrontView.findViewById(R.id.taolive_auction_number);
        mActionBtn = (TextView) mFrontView.findViewById(R.id.taolive_msg_action_btn);
        mActionBtn.setOnClickListener(this);
        mClearBtn = mFrontView.findViewById(R.id.taolive_msg_clear_icon);
        mClearBtn.setOnClickListener(this);
        mMsgEditBtn = mFrontView.findViewById(R.id.taolive_chat_msg_btn);
        mMsgEditBtn.setOnClickListener(this);
        mBottomBar = mFrontView.findViewById(R.id.taolive_chat_bottom_bar);
        mEditBar = mFrontView.findViewById(R.id.taolive_msg_bar);
        mTextEditor = (EditText) mFrontView.findViewById(R.id.taolive_msg_editor);
        mTextEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        // Any IME action (send, done or enter) sends the current text, and returning true consumes
        // the event.
        mTextEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onEditTextSend(mTextEditor.getText().toString());
                return true;
            }
        });
        mTextEditor.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Enables the send button and shows the clear icon only while there is text. Typing
            // "a" enables both; deleting back to empty disables the button and hides the icon.
            public void afterTextChanged(Editable s) {
                boolean showBtn = TextUtils.isEmpty(mTextEditor.getText());
                mActionBtn.setEnabled(!showBtn);
                if (showBtn) {
                    mClearBtn.setVisibility(View.INVISIBLE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // VideoFrame gets the video bar from the content page, so the bar lives inside the
        // swipeable front view.
        mVideoFrame.setVideoBar(mFrontView.findViewById(R.id.taolive_video_bar));

    }

    private void initBackView() {
        // A plain View that fills the pager page; it has no content and serves only as the empty
        // page 0.
        mBackView = new View(getBaseContext());
        mBackView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * Request code passed to ActionUtils.addToCart; onActivityResult handles results only for this
     * code.
     */
    private static final int REQUEST_CODE = 10000;

    // 直播商品类型
    private static final String VEDIO_ITEM_TYPE = "liveVideoItem";

    /**
     * Throttles chat to one message per 3000 ms. If the last send was at t=10,000 and the next try
     * at t=12,500, the 2,500 ms gap shows the too-fast toast and keeps the text in the editor. A
     * try at t=13,000 goes through. Empty text is ignored silently.
     */
    private void onEditTextSend(String editText) {
        if (!TextUtils.isEmpty(editText)) {
            long now = System.currentTimeMillis();
            if (mLastSendTime > 0 && now - mLastSendTime < 3000) {
                Toast.makeText(this, R.string.taolive_chat_too_fast, Toast.LENGTH_SHORT).show();
            } else {
                if (mInteractBusiness != null) {
                    mInteractBusiness.sendMessage(editText, mCCode, null);
                }
                ChatMessage msg = new ChatMessage();
                msg.mContent = editText;
                // The message is added to ChatFrame locally under the user's nick; string
                // concatenation turns a null nick into the text "null".
                msg.mUserNick = Login.getNick() + "";

                if (mChatFrame != null) {
                    mChatFrame.addItem(msg);
                }

                // Clearing the editor triggers afterTextChanged, which disables the send button
                // and hides the clear icon.
                mTextEditor.setText("");
                // After 50 ms the keyboard is hidden and the bottom bar replaces the edit bar, the
                // same swap the keyboard listener does.
                mTextEditor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();

                        mBottomBar.setVisibility(View.VISIBLE);
                        mEditBar.setVisibility(View.GONE);
                    }
                }, 50);

                // Updated only on an accepted send, so rejected tries do not push the throttle
                // window forward.
                mLastSendTime = now;
            }
        }
    }

    private void showKeyboard() {
        // The editor needs focus before showSoftInput, or the soft keyboard has no target view.
        mTextEditor.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTextEditor, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextEditor.getWindowToken(), 0);
    }

    /**
     * With show false the button is hidden whatever the follow state, and hasFollowed keeps its
     * old value. Otherwise the method passes on to the one-argument overload.
     */
    private void updateFollowStatus(boolean show, boolean follow) {
        showFollow = show;
        if (!show) {
            mFollowStatus.setVisibility(View.GONE);
        } else {
            updateFollowStatus(follow);
        }
    }

    /**
     * Hides the button once followed, and otherwise shows the unfollow text with TAG_UNFOLLOW. It
     * writes the new state into the cached detail data and announces a follow to the room.
     */
    private void updateFollowStatus(boolean follow) {
        hasFollowed = follow;
        if (follow) {
            mFollowStatus.setVisibility(View.GONE);
        } else {
            mFollowStatus.setVisibility(View.VISIBLE);
            mFollowStatus.setText(R.string.taolive_account_unfollow);
            mFollowStatus.setTag(TAG_UNFOLLOW);
        }

        if (mLiveDetailData != null) {
            // 动态设置数据
            if ("473".equals(String.valueOf(mLiveDetailData.type))) {
                mLiveDetailData.darenShopInfo.follow = follow;
            } else {
                mLiveDetailData.accountDO.follow = follow;
            }
        }

        if (follow) {
            // Only a follow is announced, as a marked custom chat message; unfollowing sends
            // nothing.
            sendCustomMessage("follow");
        }
    }

    /**
     * Fills avatar, nickname and mAccountId from the shop or daren record that mAccountType
     * selects; onSuccess sets mAccountType before calling this. If that record is null, mAccountId
     * keeps its previous value. The follow-status request then returns through the
     * FollowStatusResponse branch of onSuccess.
     */
    private void setUpTopBar(LiveDetailResponse.LiveDetailData event) {
        if (event != null) {
            if (mAccountType == ACCOUNT_TYPE_SHOP) {
                if (event.darenShopInfo != null) {
                    mAvatarView.setImageUrl(event.darenShopInfo.shopLogo);
                    mNickNameView.setText(event.darenShopInfo.shopName);
                    mAccountId = event.darenShopInfo.userId;
                }
            } else {
                if (event.accountDO != null) {
                    mAvatarView.setImageUrl(event.accountDO.headImg);
                    mNickNameView.setText(event.accountDO.accountNick);
                    mAccountId = event.accountDO.accountId;
                }
            }

            if (mFollowStatusBusiness == null) {
                mFollowStatusBusiness = new FollowStatusBusiness(this);
            }
            mFollowStatusBusiness.getStatus(mAccountId, Login.getUserId());

            mLocNameView.setText(event.location);

            mAvatarView.setOnClickListener(this);
            mNickNameView.setOnClickListener(this);
        }
    }


    /**
     * Adds to the goods badge instead of replacing it. A hidden badge shows the number as it is. A
     * visible "3" plus 1 shows "4". Text that fails to parse falls back to the number alone, and
     * visible empty text is left unchanged. Non-positive numbers do nothing.
     */
    private void updateAuctionsNumber(int number) {
        if (number > 0) {
            if (mAuctionNumber.getVisibility() == View.GONE) {
                mAuctionNumber.setVisibility(View.VISIBLE);
                mAuctionNumber.setText(String.valueOf(number));
            } else {
                String current = mAuctionNumber.getText().toString();
                if (!TextUtils.isEmpty(current)) {
                    int itemNum = number;
                    try {
                        itemNum = itemNum + Integer.parseInt(current);
                    } catch (Exception e) {
                    }
                    mAuctionNumber.setText(String.valueOf(itemNum));
                }
            }
        }
    }

    /**
     * The raw count is stored in the view's tag because the like button's click adds 1 to it. A
     * count of zero or less hides the view but leaves the old tag in place.
     */
    private void updateFavorCount(long bizCount) {
        if (bizCount > 0) {
            mFavorCount.setVisibility(View.VISIBLE);
            mFavorCount.setTag(bizCount);
            mFavorCount.setText(NumberUtils.formatOnLineNumber(bizCount));
        } else {
            mFavorCount.setVisibility(View.GONE);
        }
    }

    /**
     * Detail status values that onSuccess branches on for live sessions; startAliveCheck probes
     * only while the status is 0.
     */
    private static final int LIVE_STATUS_LIVE = 0;
    private static final int LIVE_STATUS_END = 1;
    private static final int LIVE_STATUS_NONE_EXISTS = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mVideoFrame is non-null only once initAll has built the views, so an activity that
        // finished early (wrong CPU, failed login) releases nothing here. Passing null to
        // removeCallbacksAndMessages clears every pending message, including the liveness probe.
        if (mVideoFrame != null) {
            releaseSMSComponent();

            if (mChatFrame != null) {
                mChatFrame.destroy();
            }
            if (mVideoFrame != null) {
                mVideoFrame.onDestroy();
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    private void sendCustomMessage(String keyValue) {
        if (mInteractBusiness != null) {
            // Custom events travel as ordinary chat text with a fixed prefix in front of keyValue.
            // Without a room instance the event is dropped.
            mInteractBusiness.sendMessage("\u2042\u2230\u23c7" + keyValue, mCCode, null);
        }
    }

    /**
     * Called from the system-message receiver on an endLiveVideo event. It leaves the room,
     * unregisters the receivers and stops the probe, then sets VideoFrame to status 1 and shows
     * the end card. The card uses the cached cover and title together with the duration and replay
     * URL from endData.
     */
    public void notifyEnd(SystemMessageContent endData) {
        hideKeyboard();

        releaseSMSComponent();

        if (mVideoFrame != null) {
            mVideoFrame.changeStatus(1);
        }

        if (mLiveDetailData != null) {
            showEnd(mLiveDetailData.coverImg, mLiveDetailData.title, StringUtil.parseTime(endData.timeLength), endData.replayUrl);
        }

    }

    private InteractBusiness mInteractBusiness;

    private void enterChatRoom() {
        // Each call makes a new InteractBusiness and overwrites the field. Entry results come back
        // to this activity through onEnterSuccess or onEnterFail.
        mInteractBusiness = new InteractBusiness();
        mInteractBusiness.enterChatRoom(mCCode, TaoLiveVideoActivity.this);
        mInteractBusiness.clearMsgPool();
    }

    /**
     * Joins the room and registers one LocalBroadcastManager receiver per AMP action.
     * releaseSMSComponent unregisters all four. showLive is the only caller.
     */
    private void loadSMSComponent() {

        enterChatRoom();

        IntentFilter filter = new IntentFilter();
        filter.addAction(AmpBroadcastHelper.AmpBroadcastAction.MESSAGE_AMP_SYSTEM_MSG.name());
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(mSystemMessageReceiver, filter);

        //状态
        IntentFilter sendMessageFilter = new IntentFilter();
        sendMessageFilter.addAction(AmpBroadcastHelper.AmpBroadcastAction.MESSAGE_AMP_MESSAGE_SEND.name());
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(mSendMessageReceiver, sendMessageFilter);

        IntentFilter productFilter = new IntentFilter();
        productFilter.addAction(AmpBroadcastHelper.AmpBroadcastAction.MESSAGE_STUDIO_MESSAGE.name());
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(mProductReceiver, productFilter);

        IntentFilter favorFilter = new IntentFilter();
        favorFilter.addAction(AmpBroadcastHelper.AmpBroadcastAction.MESSAGE_AMP_NOTIFY_BIZ_COUNT.name());
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(mFavorReceiver, favorFilter);
    }

    /**
     * Exits the room, then unregisters each receiver and nulls its field. A second call, such as
     * notifyEnd followed by onDestroy, therefore skips the parts already released. The probe is
     * stopped last.
     */
    private void releaseSMSComponent() {
        if (mInteractBusiness != null) {
            mInteractBusiness.exitChatRoom(mCCode, null);
            mInteractBusiness = null;
        }

        if (mSystemMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(mSystemMessageReceiver);
            mSystemMessageReceiver = null;
        }

        if (mSendMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(mSendMessageReceiver);
            mSendMessageReceiver = null;
        }

        if (mProductReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(mProductReceiver);
            mProductReceiver = null;
        }

        if (mFavorReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(mFavorReceiver);
            mFavorReceiver = null;
        }

        stopAliveCheck();
    }



    @Override
    public void onEnterSuccess() {
        TaoLog.Logi(TAG, "onEnterSuccess----");
        setAlive(true);
        startAliveCheck();
        mInteractBusiness.getChatRoomInfo(mCCode, new MessageGroupInfoListener() {
            @Override
            public void onGetGroupInfoSuccess(List<Group> list) {
                TaoLog.Logi("MessageGroupInfoListener", "onGetGroupInfoSuccess----");
                if (list != null && list.size() > 0) {
                    // Only the first group in the list is read, for its like count and member
                    // count.
                    Group group = list.get(0);

                    final Long bizCount = group.getBizCount();
                    final Long groupUserCount = group.getGroupUserCountIncDel();

                    TaoLog.Logi("MessageGroupInfoListener", "onGetGroupInfoSuccess----bizCount = " + bizCount + " groupUserCount = " + groupUserCount);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null like count shows as 0, which hides the like view. A null
                            // member count shows as 2 in the avatar frame.
                            if (bizCount != null) {
                                if (mFavourFrame != null) {
                                    mFavourFrame.initBizCount(bizCount);
                                }
                                updateFavorCount(bizCount);
                            } else {
                                updateFavorCount(0);
                            }

                            if (groupUserCount != null) {
                                if (mAavtarFrame != null) {
                                    mAavtarFrame.updateCount(groupUserCount);
                                }
                            } else {
                                if (mAavtarFrame != null) {
                                    mAavtarFrame.updateCount(2L);
                                }
                            }

                        }
                    });

                }
            }

            @Override
            public void onGetGroupInfoFailed(int i) {
                TaoLog.Logi("MessageGroupInfoListener", "onGetGroupInfoFailed----");
            }
        });


        // Asks for members from offset 0, at most 20, for the avatar strip.
        mInteractBusiness.getChatRoomUsers(mCCode, 0, 20, new MessageGroupUserInfoListener() {
            @Override
            public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> map) {
                List list = new ArrayList<ContactInGroup>();
                for (Iterator iterator = map.values().iterator(); iterator.hasNext(); ) {
                    ContactInGroup contactInGroup = (ContactInGroup) iterator.next();
                    TaoLog.Logi("MessageGroupUserInfoListener", contactInGroup.getUserId() + "," + contactInGroup.getHeadUrl());

                    list.add(contactInGroup);
                }
                // Sorts by cache time, oldest first, with ties kept equal: cache times 5 and 3 put
                // the member with 3 first.
                Collections.sort(list, new Comparator<ContactInGroup>() {
                    @Override
                    public int compare(ContactInGroup lhs, ContactInGroup rhs) {
                        return lhs.getCacheTime() < rhs.getCacheTime() ? -1 : (lhs.getCacheTime() == rhs.getCacheTime() ? 0 : 1);
                    }
                });

                final ArrayList<UserAvatar> avatarList = new ArrayList<UserAvatar>();
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    ContactInGroup contactInGroup = (ContactInGroup) iterator.next();
                    UserAvatar cua = new UserAvatar();
                    cua.id = contactInGroup.getUserId();
                    cua.headImg = contactInGroup.getHeadUrl();
                    avatarList.add(cua);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAavtarFrame != null) {
                            TaoLog.Logi("MessageGroupUserInfoListener", "setAvatarList --- avatarListSize = " + avatarList.size());
                            mAavtarFrame.setAvatarList(avatarList);
                        }
                    }
                });

            }

            @Override
            public void onGetGroupUserInfoFailed(String s) {
            }
        });
    }

    @Override
    public void onEnterFail() {
        TaoLog.Logi(TAG, "onEnterFail----");
        if (mRetryCount < MAX_RETRY_COUNT) {
            mRetryCount++;
            enterChatRoom();
        } else {
            //告诉管理端进群失败
            TBS.Adv.ctrlClicked(CT.Button, "RetryFaild");
        }
    }

    /**
     * Logs whether this room's outgoing messages were sent or failed; it changes no state.
     */
    private BroadcastReceiver mSendMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ccode = intent.getStringExtra("c_code");
            if (!TextUtils.isEmpty(ccode) && ccode.equals(mCCode)) {
                AMPMessage ampMessage = (AMPMessage) intent.getSerializableExtra("message_amp_entry");
                if (ampMessage == null) {
                    return;
                }
                if (ampMessage.getStatus().equals(MessageStatusEx.send.code())) {
                    TaoLog.Logi(TAG, "Message send OK !");
                } else if (ampMessage.getStatus().equals(MessageStatusEx.failed.code())) {
                    TaoLog.Logi(TAG, "Message send Failed !");
                }
            }

        }
    };

    private BroadcastReceiver mProductReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Marks the room alive before the c_code check, so traffic for any room counts.
            setAlive(true);

            String ccode = intent.getStringExtra("c_code");
            if (!TextUtils.isEmpty(ccode) && ccode.equals(mCCode)) {
                AMPMessage ampMessage = (AMPMessage) intent.getSerializableExtra("message_amp_entry");
                AMPShareMessage product = (AMPShareMessage) ampMessage;
                TaoLog.Logi(TAG, "onReceive prodcut = " + product.toThisString());
                //收到AMPShareMessage
                if (VEDIO_ITEM_TYPE.equals(product.getShareType())) {
                    Product p = new Product();
                    p.id = Long.parseLong(product.getShareId());
                    p.img = product.getPicUrl();
                    p.price = product.getPrice().floatValue();
                    p.title = product.getTitle();

                    if (mGoodsPackagePopupWindow == null) {
                        initGoodsPackage();
                    }
                    mGoodsPackagePopupWindow.addProduct(p);
                    showSingleGoods(p);
                }
            }

        }
    };

    private BroadcastReceiver mFavorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As in the product receiver, any intent marks the room alive before the room check.
            setAlive(true);

            String ccode = intent.getStringExtra("c_code");
            // The extra defaults to 0 when it is missing, and 0 hides the like count in
            // updateFavorCount.
            long bizCount = intent.getLongExtra("message_amp_notify_biz_count", 0);
            TaoLog.Logi(TAG, "onReceive ccode = " + ccode + " bizCount = " + bizCount);
            if (!TextUtils.isEmpty(ccode) && ccode.equals(mCCode)) {
                if (mFavourFrame != null) {
                    // FavorFrame gets the broadcast count and the count view shows the same value,
                    // which replaces any local +1 made in onClick.
                    mFavourFrame.addFavor(bizCount);
                }
                updateFavorCount(bizCount);
            }
        }
    };

    /**
     * Value of amp_system_type_code for a user-joined event.
     */
    private static final String LIVE_ENTER = "add";

    private BroadcastReceiver mSystemMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //设置存活状态
            setAlive(true);
            if (intent == null) {
                return;
            }
            // Only intents with this action and no data URI are handled. The outer try prints and
            // swallows any exception thrown while handling them.
            if (AmpBroadcastHelper.AmpBroadcastAction.MESSAGE_AMP_SYSTEM_MSG.name().equals(intent.getAction())
                    && intent.getData() == null) {
                try {
                    String ccode = intent.getStringExtra("c_code");
                    if (TextUtils.isEmpty(ccode) || !ccode.equals(mCCode)) {
                        return;
                    }
                    AMPMessage ampMsg = (AMPMessage) intent.getSerializableExtra("message_amp_entry");
                    TaoLog.Logi(TAG, "ampMsg:" + ampMsg.toThisString());
                    if (ampMsg instanceof StudioAmpSystemMessage) {
                        TaoLog.Logi(TAG, "onReceive StudioAmpSystemMessage----");
                        String updateType = intent.getStringExtra("amp_system_type_code");
                        if (LIVE_ENTER.equals(updateType)) {
                            StudioAmpSystemMessage enterMsg = (StudioAmpSystemMessage) ampMsg;
                            Map<String, String> mapAdd = enterMsg.getAddUserMap();
                            TaoLog.Logi(TAG, "getOnlineCount = " + enterMsg.getOnlineCount());
                            if (mapAdd != null) {
                                ArrayList<UserAvatar> avatarList = new ArrayList<UserAvatar>();
                                for (String key : mapAdd.keySet()) {
                                    // The current user is skipped, and each remaining key is
                                    // parsed as a numeric user id for the avatar and the
                                    // head-image URL. A chat line about users joining is added
                                    // only when at least one other user joined.
                                    if (!key.equals(String.valueOf(Login.getUserId()))) {
                                        UserAvatar avatar = new UserAvatar();
                                        avatar.id = Long.parseLong(key);
                                        avatar.name = mapAdd.get(key);
                                        avatar.headImg = ActionUtils.getHeadImageUrl(avatar.id);

                                        avatarList.add(avatar);
                                        TaoLog.Logi(TAG, "avatar.id = " + avatar.id + "avatar.name = " + avatar.name);
                                    }
                                }

                                if (mAavtarFrame != null) {
                                    mAavtarFrame.addAvatarList(avatarList);
                                    mAavtarFrame.updateCount(enterMsg.getTotalCount());
                                }

                                if (avatarList.size() > 0 && mChatFrame != null) {
                                    mChatFrame.addItem(ChatMessage.createEnterMessage(avatarList));
                                }
                            }
                        }
                    } else if (ampMsg instanceof AMPSystemMessage) {
                        AMPSystemMessage amp = (AMPSystemMessage) ampMsg;
                        if (!TextUtils.isEmpty(amp.getContent())) {
                            try {
                                // Other system content is parsed as JSON, and only the
                                // endLiveVideo type is acted on; parse errors are ignored.
                                SystemMessageContent data = JSON.parseObject(amp.getContent(), SystemMessageContent.class);
                                if (data != null) {
                                    if ("endLiveVideo".equals(data.type)) {
                                        notifyEnd(data);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };


    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        boolean dataJsonObject = baseOutDo instanceof LiveDetailResponse;
        if (dataJsonObject) {
            hideProgress();
            hideError();
            LiveDetailResponse result = (LiveDetailResponse) baseOutDo;
            LiveDetailResponse.LiveDetailData response = result.getData_2();
            if (response != null) {
                mLiveDetailData = response;
                // mCCode has to be set before showLive, because loadSMSComponent joins the room
                // with it.
                mCCode = mLiveDetailData.groupChatNum;

                // Type 473 selects shop mode and every other type selects daren mode. setUpTopBar,
                // trackBtn and the show listener all read mAccountType.
                if ("473".equals(String.valueOf(response.type))) {
                    mAccountType = ACCOUNT_TYPE_SHOP;
                } else {
                    mAccountType = ACCOUNT_TYPE_DAREN;
                }
                setUpTopBar(response);
                // Starts the goods badge with the number of items in the detail.
                if (response.itemList != null && response.itemList.size() > 0) {
                    updateAuctionsNumber(response.itemList.size());
                }
                if (mLiveType.equals(LIVE_TYPE_LIVE)) {
                    if (response.status == LIVE_STATUS_LIVE) {

                        // With three stream URLs the index is 1, so the second URL plays and its
                        // name labels the quality button. With no list, index -1 plays liveUrl and
                        // hides the button.
                        mQualityIndex = getDefalutQualityIndex();
                        if (mQualityIndex >= 0) {
                            showLive(response.liveUrlList.get(mQualityIndex).flvUrl);
                            mQualitySelectBtn.setText(response.liveUrlList.get(mQualityIndex).name);
                            mQualitySelectBtn.setVisibility(View.VISIBLE);
                        } else {
                            showLive(response.liveUrl);
                            mQualitySelectBtn.setVisibility(View.GONE);
                        }

                    } else if (response.status == LIVE_STATUS_NONE_EXISTS) {
                        showNoneExists();
                    } else if (response.status == LIVE_STATUS_END) {
                        showEnd(response.coverImg, response.title, StringUtil.parseTime(response.timeLength), response.replayUrl);
                    }
                } else if (mLiveType.equals(LIVE_TYPE_REPLAY)) {
                    showReplay(response.replayUrl);
                }

            } else {
                showError();
            }
        } else {
            if (baseOutDo instanceof FollowStatusResponse) {
                FollowStatusResponse.FollowStatusData data = ((FollowStatusResponse) baseOutDo).getData_2();
                if (data != null) {
                    updateFollowStatus(data.show, data.has);
                    if (mAccountInfoPopupWindow != null) {
                        mAccountInfoPopupWindow.updateFollowStatus(data.show, data.has);
                    }
                }
            } else {
                if (o instanceof FollowBusiness) {
                    // Code 10 leaves the button in the followed state; every other code, including
                    // 20, sets it to unfollowed.
                    updateFollowStatus(i == 10);
                    if (i == 10) {
                        showToast(R.string.taolive_user_account_follow_success);
                    } else if (i == 20) {
                        showToast(R.string.taolive_user_account_unfollow_success);
                    }
                    if (mAccountInfoPopupWindow != null) {
                        mAccountInfoPopupWindow.updateFollowStatus(i == 10);
                    }
                }
            }
        }
    }

    public void showToast(int resId) {
        Toast.makeText(this, this.getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // A failed detail load shows the error view with its retry button. A failed follow or
        // unfollow shows a toast chosen by request code 10 or 20.
        if (o instanceof LiveDetailBusiness) {
            hideProgress();
            showError();
        } else if (o instanceof FollowBusiness) {
            if (i == 10) {
                showToast(R.string.taolive_user_account_follow_fail);
            } else if (i == 20) {
                showToast(R.string.taolive_user_account_unfollow_fail);
            }
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        onError(i, mtopResponse, o);
    }

    public void showProgress() {
        mProgerss.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgerss.setVisibility(View.GONE);
    }

    private ImageView mPlayStatus;

    private void showLive(String liveUrl) {
        // Joins the room and then builds each overlay frame once in its stub. Touching the chat
        // list hides the keyboard and returns false, so the list still gets the touch. VideoFrame
        // gets status 0 for live playback.
        loadSMSComponent();
        if (mAavtarFrame == null) {
            mAavtarFrame = new AvatarFrame(this);
            mAavtarFrame.attachToParent((ViewStub) mFrontView.findViewById(R.id.taolive_avatar_stub));
        }
        if (mChatFrame == null) {
            mChatFrame = new ChatFrame(this);
            mChatFrame.attachToParent((ViewStub) mFrontView.findViewById(R.id.taolive_msg_stub));
            mChatFrame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hideKeyboard();
                    }
                    return false;
                }
            });
        }
        if (mFavourFrame == null) {
            mFavourFrame = new FavorFrame();
            mFavourFrame.attachToParent((ViewStub) mFrontView.findViewById(R.id.taolive_favor_stub));
        }

        mPlayStatus.setImageResource(R.drawable.taolive_icon_taobao_live);

        if (mVideoFrame != null) {
            mVideoFrame.setStatus(0);
            mVideoFrame.init(liveUrl);
        }
    }


    /**
     * Inflates the end stub once and reuses it. The replay URL goes in the tag of the image
     * container. Chat controls, avatar and chat frames, the quality button and any open popups are
     * hidden.
     */
    private void showEnd(String imageUrl, String title, String desc, String ReplayUrl) {
        if (mEndView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.taolive_end_stub);
            mEndView = stub.inflate();

            mEndImageView = (TUrlImageView) mEndView.findViewById(R.id.taolive_account_end_img);
            mEndTitle = (TextView) mEndView.findViewById(R.id.taolive_account_end_title);
            mEndDesc = (TextView) mEndView.findViewById(R.id.taolive_account_end_desc);
            mAccountReplayBtn = mEndView.findViewById(R.id.taolive_account_end_img_container);
            mAccountReplayBtn.setOnClickListener(this);
        }

        mEndView.setVisibility(View.VISIBLE);
        mEndImageView.setImageUrl(imageUrl);
        mEndTitle.setText(title);
        mEndDesc.setText(desc);
        mAccountReplayBtn.setTag(ReplayUrl);

        mBottomBar.setVisibility(View.GONE);
        mEditBar.setVisibility(View.GONE);

        if(mAavtarFrame!=null){
            mAavtarFrame.hide();
        }
        if(mChatFrame!=null){
            mChatFrame.hide();
        }
        if(mGoodsPackagePopupWindow!=null&&mGoodsPackagePopupWindow.isShowing()){
            mGoodsPackagePopupWindow.hide();
        }
        mQualitySelectBtn.setVisibility(View.GONE);
        if(mQualitySelectPopupWindow!=null&&mQualitySelectPopupWindow.isShowing()){
            mQualitySelectPopupWindow.hide();
        }
    }

    private void showReplay(String replayUrl) {
        // Reached from a replay livetype or a tap on the end card. It hides the end card and chat
        // bars and sets VideoFrame to status 2 before loading the replay URL.
        if (mEndView != null) {
            mEndView.setVisibility(View.GONE);
        }

        mBottomBar.setVisibility(View.GONE);
        mEditBar.setVisibility(View.GONE);

        mPlayStatus.setImageResource(R.drawable.taolive_status_replay);

        if (mVideoFrame != null) {
            mVideoFrame.setStatus(2);
            mVideoFrame.init(replayUrl);
        }
    }

    public void showError() {
        // The error stub is inflated once. Its button calls loadData again, and the pager is
        // hidden while the error is shown.
        if (mErrorView == null) {
            mErrorStub = (ViewStub) findViewById(R.id.taolive_status_viewstub);
            mErrorView = mErrorStub.inflate();
        }
        if (mErrorView != null) {
            ((TextView) mErrorView.findViewById(R.id.taolive_error_icon)).setText(R.string.uik_icon_wifi);
            ((TextView) mErrorView.findViewById(R.id.taolive_error_title)).setText(R.string.taolive_status_error_hang);
            mErrorView.findViewById(R.id.taolive_error_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
            mErrorView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * The only place where the pager becomes visible, so content appears only after a detail
     * response arrives.
     */
    private void hideError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        mViewPager.setVisibility(View.VISIBLE);
    }

    private void showNoneExists() {

        // If the stub is not in the layout, nothing is shown and the pager keeps its current
        // visibility.
        if (mNoneExists == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.taolive_status_none_exists_stub);
            if (stub != null) {
                mNoneExists = stub.inflate();
            }
        }

        if (mNoneExists != null) {
            mNoneExists.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }

    }


    /**
     * Maps detail items to Products for the popup. The cart listener is attached only when the
     * detail has items; a click tracks the action, opens add-to-cart with REQUEST_CODE and
     * remembers the item id for onActivityResult.
     */
    private void initGoodsPackage() {
        mGoodsPackagePopupWindow = new GoodsPackagePopupWindow(this);
        if (mLiveDetailData != null) {
            if (mLiveDetailData.itemList != null) {
                if (mLiveDetailData.itemList.size() > 0) {
                    ArrayList<Product> list = new ArrayList<Product>();
                    for (LiveDetailResponse.LiveItem item : mLiveDetailData.itemList) {
                        Product p = new Product();
                        p.id = item.itemId;
                        p.title = item.itemTitle;
                        p.img = item.itemImg;
                        p.price = item.discountPrice;
                        list.add(p);
                    }
                    mGoodsPackagePopupWindow.setProductList(list);
                    mGoodsPackagePopupWindow.setOnCartClickListener(new GoodsPackagePopupWindow.IOnCartClickListener() {
                        @Override
                        public void onClick(View view, long itemId) {
                            TBS.Adv.ctrlClicked(CT.Button, TrackUtils.CLICK_GOODS_BUY, "item_id=" + itemId, "accounttype=" + mAccountType);
                            ActionUtils.addToCart(TaoLiveVideoActivity.this , REQUEST_CODE , itemId);
                            mItemId = itemId;
                        }
                    });
                }
            }
        }

    }

    /**
     * Item id of the last cart click, used by the taoke check in onActivityResult. While it is 0
     * that check is skipped.
     */
    private long mItemId;

    private TextView mSingleGoodsTitle;
    private TPriceTextView mSingleGoodsPrice;

    private Runnable mSingleGoodsRunnable;

    /**
     * Inflates the single-item card once and refills it for each product. After 4 s it animates
     * the card toward the product button and adds 1 to the badge. Removing the callback before
     * posting means a second product within 4 s restarts the timer, with no second close or
     * increment.
     */
    private void showSingleGoods(Product p) {
        if (mSingleGoodsContainer == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.taolive_single_goods_stub);
            View inflateView = stub.inflate();

            mSingleGoodsContainer = inflateView.findViewById(R.id.taolive_single_goods_container);
            mSingleGoodsImage = (TUrlImageView) inflateView.findViewById(R.id.taolive_goods_item_image);
            mSingleGoodsTitle = (TextView) inflateView.findViewById(R.id.taolive_goods_item_title);


            mSingleGoodsPrice = (TPriceTextView) inflateView.findViewById(R.id.taolive_goods_item_price);
            mSingleGoodsCloseBtn = inflateView.findViewById(R.id.taolive_single_goods_close_btn);
            mSingleGoodsCloseBtn.setOnClickListener(this);
        }

        mSingleGoodsContainer.setVisibility(View.VISIBLE);
        mSingleGoodsImage.setImageUrl(p.img);
        mSingleGoodsTitle.setText(p.title);
        mSingleGoodsPrice.setPrice(p.price);
        AnimationUtils.startAuctionShowAnimation(mSingleGoodsContainer);

        if (mSingleGoodsRunnable == null) {
            mSingleGoodsRunnable = new Runnable() {
                @Override
                public void run() {
                    AnimationUtils.startAuctionCloseAnimation(mSingleGoodsContainer, mFrontView.findViewById(R.id.taolive_product_switch_btn));
                    updateAuctionsNumber(1);
                }
            };
        }
        mSingleGoodsContainer.removeCallbacks(mSingleGoodsRunnable);
        mSingleGoodsContainer.postDelayed(mSingleGoodsRunnable, 4 * 1000);
    }

    private void showGoodsPackage() {
        if (mGoodsPackagePopupWindow == null) {
            initGoodsPackage();
        }
        mGoodsPackagePopupWindow.showPackage();
        // Opening the list hides the badge, so the next updateAuctionsNumber call shows a fresh
        // count instead of adding to the old one.
        mAuctionNumber.setVisibility(View.GONE);
    }

    private void showAccountInfo() {
        // Built once and seeded from the cached detail and follow state. Follow changes made
        // inside the popup flow back through updateFollowStatus.
        if (mAccountInfoPopupWindow == null) {
            mAccountInfoPopupWindow = new AccountInfoPopupWindow(this);
            mAccountInfoPopupWindow.setOnFollowStatusChangeListener(new AccountInfoPopupWindow.IOnFollowStatusChangeListener() {
                @Override
                public void onFollowStatusChange(boolean follow) {
                    updateFollowStatus(follow);
                }
            });
            if (mLiveDetailData != null) {
                mAccountInfoPopupWindow.setUpInfo(mLiveDetailData);
            }
            mAccountInfoPopupWindow.updateFollowStatus(showFollow, hasFollowed);
        }
        mAccountInfoPopupWindow.show();
    }

    private void showQualitySelect(){
        // Built once from liveUrlList, with the current index highlighted. A selection updates the
        // index, the button label and VideoFrame's stream URL.
        if(mQualitySelectPopupWindow ==null){
            mQualitySelectPopupWindow = new QualitySelectPopupWindow(this);
            if(mLiveDetailData!=null){
                mQualitySelectPopupWindow.setUpQualityInfo(mLiveDetailData.liveUrlList);
            }
            if(mQualityIndex>=0){
                mQualitySelectPopupWindow.updateText(mQualityIndex);
            }
            mQualitySelectPopupWindow.setOnSelectListener(new QualitySelectPopupWindow.IOnSelectListener() {
                @Override
                public void onSelected(int index, String name ,String url) {
                    mQualityIndex = index;
                    mQualitySelectBtn.setText(name);
                    mVideoFrame.changeStreamUrl(url);
                }
            });
        }
        mQualitySelectPopupWindow.show();
    }

    /**
     * A single entry gives 0, two or more give 1, and a null or empty list gives -1, which makes
     * onSuccess fall back to liveUrl.
     */
    private int getDefalutQualityIndex() {
        if (mLiveDetailData != null) {
            if (mLiveDetailData.liveUrlList != null) {
                if (mLiveDetailData.liveUrlList.size() > 0) {
                    if(mLiveDetailData.liveUrlList.size()==1){
                       return 0;
                    }else if(mLiveDetailData.liveUrlList.size()>=2){
                        return 1;
                    }

                }
            }
        }
        return -1;
    }

    private void trackBtn(String actionName) {
        // Both branches need accountDO to be non-null, so nothing is tracked without it. The
        // account id is accountId for daren accounts and shopId for shop accounts.
        if (mLiveDetailData != null) {
            if (mLiveDetailData.accountDO != null) {
                if (mAccountType == ACCOUNT_TYPE_DAREN) {
                    TBS.Adv.ctrlClicked(CT.Button, actionName, "feed_id=" + mId,
                            "account_id=" + mLiveDetailData.accountDO.accountId,
                            "feedtype=" + mLiveDetailData.type,
                            "accounttype=" + mAccountType);
                } else if (mAccountType == ACCOUNT_TYPE_SHOP) {
                    TBS.Adv.ctrlClicked(CT.Button, actionName, "feed_id=" + mId,
                            "account_id=" + mLiveDetailData.darenShopInfo.shopId,
                            "feedtype=" + mLiveDetailData.type,
                            "accounttype=" + mAccountType);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.taolive_msg_action_btn) {
            trackBtn("CommentSend");
            onEditTextSend(mTextEditor.getText().toString());
        } else if (v.getId() == R.id.taolive_msg_clear_icon) {
            mTextEditor.setText("");
        } else if (v.getId() == R.id.taolive_close_btn) {
            finish();
        } else if (v.getId() == R.id.taolive_share_btn) {
            if (mLiveDetailData != null) {
                ActionUtils.shareLive(this, mLiveDetailData.coverImg, mId, mLiveType, mLiveDetailData.title);
                trackBtn(TrackUtils.CLICK_SHARE_LIVE);
            }
        } else if (v.getId() == R.id.taolive_chat_msg_btn) {
            mBottomBar.setVisibility(View.GONE);
            mEditBar.setVisibility(View.VISIBLE);
            // The keyboard opens 50 ms after the edit bar becomes visible, since the editor sits
            // inside that bar.
            mTextEditor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 50);
        } else if (v.getId() == R.id.taolive_product_switch_btn || v.getId() == R.id.taolive_product_switch_btn2) {
            showGoodsPackage();
            TBS.Adv.ctrlClicked(CT.Button, TrackUtils.CLICK_GOODS_LIST);
        } else if (v.getId() == R.id.taolive_single_goods_close_btn) {
            mSingleGoodsContainer.setVisibility(View.GONE);
        } else if (v.getId() == R.id.taolive_avatar_view || v.getId() == R.id.taolive_nickname_view) {
            showAccountInfo();
            trackBtn("Card");
        } else if (v.getId() == R.id.taolive_follow_status) {
            if (mFollowBusiness == null) {
                mFollowBusiness = new FollowBusiness(this);
            }

            // The tag is always an Integer here because initFrontView and updateFollowStatus set
            // one.
            int followTag = (Integer) v.getTag();
            if (followTag == TAG_FOLLOWED) {
                mFollowBusiness.unFollow(mAccountId);
            } else if (followTag == TAG_UNFOLLOW) {
                mFollowBusiness.follow(mAccountId);
                trackBtn(TrackUtils.CLICK_ACCOUNT_FOLLOW);
            }
        } else if (v.getId() == R.id.taolive_favour_switch_btn) {
            trackBtn("Like");
            if (mFavourFrame != null) {
                mFavourFrame.sendFavor(mCCode);
            }
            // Adds 1 to the count shown right away: tag 41 becomes 42, and a missing tag becomes
            // 1. A later like broadcast replaces this value.
            long count = 0;
            Object tag = mFavorCount.getTag();
            if (tag != null) {
                count = (Long) tag;
            }
            count = count + 1;
            updateFavorCount(count);
        } else if (v.getId() == R.id.taolive_account_end_img_container) {
            String replayUrl = (String) v.getTag();
            showReplay(replayUrl);
        }else if(v.getId() ==R.id.taolive_quality_select_btn ){
            showQualitySelect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case 7: {
                    TaoLog.Logi(TAG, "SKU_RESULT_CANCELED");
                    break;
                }
                case 1: {

                    TaoLog.Logi(TAG, "SKU_ADDCART_SUCCESS");


                    if(mItemId!=0){
                        if(mTaoKeBusiness==null){
                            mTaoKeBusiness = new TaokeBusiness(null);
                        }
                        mTaoKeBusiness.check(mAccountId,mItemId);
                    }

                    break;
                }
                case 2: {
                    TaoLog.Logi(TAG, "SKU_ADDCART_FAIL");
                    break;
                }
                case 3: {
                    TaoLog.Logi(TAG, "SKU_DOBUY_SUCCESS");

                    break;
                }
                case 4: {
                    TaoLog.Logi(TAG, "SKU_DOBUY_FAIL");
                    break;
                }
                case 6: {
                    TaoLog.Logi(TAG, "SKU_RESULT_UNSUPPORTED_TYPE");
                    break;
                }
                case 8: {
                    TaoLog.Logi(TAG, "SKU_RESULT_QUERYDATA_FAILED");
                    break;
                }
                case 9: {
                    TaoLog.Logi(TAG, "SKU_RESULT_INVALID_INPUT");
                    break;
                }
                case 11: {
                    TaoLog.Logi(TAG, "SKU_RESULT_NONEXIST_GOODS");
                    break;
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_ALIVE: {
                TaoLog.Logi(TAG, "MSG_CHECK_ALIVE---");
                if (!isAlive()) {
                    //直接重连一次,再怎么着就要消息代理服务期提供可见状态了
                    if (mInteractBusiness == null) {
                        mInteractBusiness = new InteractBusiness();
                    }
                    mInteractBusiness.reBind(mCCode);
                    TBS.Adv.ctrlClicked(CT.Button, "NotAlive");
                }
                startAliveCheck();
                break;
            }
        }
    }
}
