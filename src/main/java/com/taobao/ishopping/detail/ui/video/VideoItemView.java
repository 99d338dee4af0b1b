/*
 * Shows a video poster inside a list item and, on tap, plays the video in a ScrollableVideoView
 * laid over the activity window. The overlay is added once to the window's decor view, below the
 * status bar, and is handed the item's window rectangle so the player sits over the poster.
 * initVideoController builds a VideoController whose methods move the player with an item view or
 * destroy it on recycle. Full-screen switches update mIsLandscape and hide or restore the system
 * bars. Play, pause, full-screen and seek events are logged as clicks tagged with the detail's
 * source id and type.
 */
package com.taobao.ishopping.detail.ui.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.mtop.model.ContentVO;
import com.taobao.ishopping.detail.mtop.model.DetailVO;
import com.taobao.ishopping.detail.ui.video.callback.OnScreenChangeCallback;
import com.taobao.ishopping.detail.ui.video.callback.OnVideoCloseCallback;
import com.taobao.ishopping.detail.ui.video.callback.OnVideoControlListener;
import com.taobao.ishopping.detail.ui.video.interf.VideoController;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.reflect.Field;

public class VideoItemView extends FrameLayout {

    private String mVideoUrl;
    private ScrollableVideoView mFullVideoView;
    private VideoController mVideoController;
    private Activity mContext;
    private View mRootView;
    private View mItemView;
    private TUrlImageView mBackground;
    private DetailVO mDetailInfo;
    private boolean mIsLandscape = false;
    private int mSysUiFlag;

    public VideoItemView(Context context) {
        super(context);
        initViews(context);
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The context must be an Activity; any other context makes construction throw
        // ClassCastException.
        mContext = (Activity) context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.guang_detail_video_item, this, true);
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the item logs a play click, then starts playback.
                String utArgs = getUtArgs();
                UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "ClickPlay", utArgs);
                startPlayVideo();
            }
        });
        mBackground = (TUrlImageView) mRootView.findViewById(R.id.detail_video_background);
    }

    public void setBackground(String url) {
        mBackground.setImageUrl(url);
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    /**
     * Uses the top of the visible display frame; when that is 0, the height is read through
     * reflection instead, and any failure is logged and yields 0.
     */
    private int getStatusHeight(Context context) {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int result = frame.top;
        if (result == 0) {
            try {
                // The internal dimen class's field holds a resource id, which is parsed and then
                // resolved to a pixel size.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                result = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The overlay is built once and reused, but both callbacks are set again on every play because
     * destroyVideoView clears them.
     */
    void initVideoViews() {
        if (mFullVideoView == null) {
            mFullVideoView = new ScrollableVideoView(mContext);
            mFullVideoView.setOnVideoControlListener(mVideoControlListener);
            mFullVideoView.setEnableAudioMove(true);
            mFullVideoView.setDisableClick(false);
            ViewGroup decorView = (ViewGroup) mContext.getWindow().getDecorView();
            decorView.addView(mFullVideoView);
            ViewGroup.LayoutParams lp = mFullVideoView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            // Only margin-capable params get the offset; actionBarHeight is fixed at 0, so the top
            // margin is just the status bar height.
            if (lp instanceof MarginLayoutParams) {
                int actionBarHeight = 0;
                int stateBarHeight = getStatusHeight(mContext);
                ((MarginLayoutParams) lp).topMargin = stateBarHeight + actionBarHeight;
            }
        }

        mFullVideoView.setVisibility(View.VISIBLE);

        mFullVideoView.setOnVideoCloseCallback(new OnVideoCloseCallback() {
            @Override
            public void onClose(boolean fullscreen) {
                destroyVideoView();
            }
        });
        mFullVideoView.setOnScreenChangeCallback(new OnScreenChangeCallback() {
            @Override
            public void onScreenChangeBegin(boolean toFullscreen) {
                // Set at the start of a switch in either direction, which stops scroll tracking
                // and recycle destruction while the switch runs.
                mIsLandscape = true;
            }

            @Override
            public void onScreenChangeFinish(boolean toFullscreen) {
                if (!toFullscreen) {
                    mIsLandscape = false;
                    showSoftKeyButton();
                } else {
                    // Entering full screen hides the bars; the flags saved there are restored on
                    // exit.
                    hideSoftKeyButton();
                }
            }
        });
    }

    public void startPlayVideo() {
        // A null or empty url does nothing.
        if (!TextUtils.isEmpty(mVideoUrl)) {
            // Posted so the item's size and window location are read in a later message on the UI
            // thread; for example, an item at (0,300) of 1080 by 608 gives Rect(0,300,1080,908).
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    initVideoViews();
                    initVideoController();
                    int[] locationInWindow = new int[2];
                    mRootView.getLocationInWindow(locationInWindow);
                    int width = mRootView.getWidth();
                    int height = mRootView.getHeight();
                    Rect rect = new Rect(locationInWindow[0], locationInWindow[1], locationInWindow[0] + width, locationInWindow[1] + height);
                    mFullVideoView.showVideo(mVideoUrl, rect);
                }
            });
        }
    }

    public void toggleFullScreen() {
        // Needs a prior startPlayVideo, since the overlay is created lazily there.
        mFullVideoView.toggleFullscreen();
    }

    public boolean isFullSreen() {
        // True from the start of any full-screen switch until a switch back to normal ends or the
        // video is destroyed.
        return mIsLandscape;
    }

    /**
     * The player is released but the overlay is only hidden for reuse; dropping the controller
     * makes the next play build one with its stored top reset.
     */
    void destroyVideoView() {
        if (mFullVideoView != null) {
            mFullVideoView.releaseVideo();
            mFullVideoView.setOnVideoCloseCallback(null);
            mFullVideoView.setOnScreenChangeCallback(null);
            mFullVideoView.setVisibility(View.GONE);
        }
        mIsLandscape = false;
        mVideoController = null;
        mItemView = null;
    }

    void initVideoController() {
        mIsLandscape = false;
        if (mVideoController == null) {
            mVideoController = new VideoController() {
                // Window y last applied to the player; 0 until the first move.
                private int videoTop = 0;

                @Override
                public void scrollVideo() {
                    if(null == mItemView || mIsLandscape){
                        return;
                    }

                    int[] location= new int[2];
                    mItemView.getLocationInWindow(location);

                    // Only y is compared, so a purely horizontal move is ignored; an item moving
                    // from y 400 to 350 updates once, and a second call at 350 returns here.
                    if(videoTop == location[1]){
                        //没变化 return
                        return;
                    }else{
                        videoTop= location[1];
                    }
                    mFullVideoView.updateVideoLocation(location[0],location[1]);
                }

                @Override
                public void recycleVideo(View itemView) {
                    // Skipped in full screen, so a full-screen video survives the recycling of its
                    // item.
                    if (mItemView != null && !mIsLandscape) {
                        destroyVideoView();
                    }
                }
            };
        }
    }

    private void hideSoftKeyButton() {
        // Saves the current flags so showSoftKeyButton can restore them exactly.
        mSysUiFlag = mContext.getWindow().getDecorView().getSystemUiVisibility();
        mContext.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    private void showSoftKeyButton() {
        mContext.getWindow().getDecorView().setSystemUiVisibility(mSysUiFlag);
    }

    /**
     * Each event except leaving full screen is logged as a click with the same tracking arguments.
     */
    private OnVideoControlListener mVideoControlListener = new OnVideoControlListener() {
        @Override
        public void onVideoPlay() {
            String utArgs = getUtArgs();
            UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "ClickPlay", utArgs);
        }

        @Override
        public void onVideoStop() {
            String utArgs = getUtArgs();
            UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "ClickPause", utArgs);
        }

        @Override
        public void onEnterFullScreen() {
            String utArgs = getUtArgs();
            UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "ClickFull", utArgs);
        }

        @Override
        public void onExitFullScreen() {
        }

        @Override
        public void onVideoSeek(int progress) {
            String utArgs = getUtArgs();
            UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "ClickQuick", utArgs);
        }
    };

    /**
     * Returns null when no detail is set; otherwise, for sid 12 and type 3, it gives
     * "SourceID=12,typeID=3".
     */
    private String getUtArgs() {
        if(mDetailInfo==null){
            return null;
        }
        ContentVO contentInfo = mDetailInfo.getContentVO();
        return String.format("SourceID=%s,typeID=%s", contentInfo.getSid(), contentInfo.getType());
    }

    public void setDetailInfo(DetailVO detailVO){
        mDetailInfo = detailVO;
    };
}
