/*
 * A list item that shows a background image and, when clicked, plays a video in an overlay
 * ScrollableVideoView added to the Activity's decor view, placed over this item's window
 * rectangle. The overlay is created once and reused. Its close callback calls destroyVideoView,
 * which releases the video, hides the overlay and clears the state. An anonymous VideoController
 * can move the video as the page scrolls or tear it down on recycle, in both cases only when
 * mItemView is set and no screen change is active. Screen-change callbacks switch immersive system
 * UI on and off, saving the previous flags so they can be restored.
 */
package com.taobao.ishopping.detail.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.detail.video.callback.OnScreenChangeCallback;
import com.taobao.ishopping.detail.video.callback.OnVideoCloseCallback;
import com.taobao.ishopping.detail.video.interf.VideoController;
import com.taobao.ishopping.util.ImageLoaderHelper;

public class VideoItemView extends FrameLayout {

    private View mRootView;
    private ImageView mBackground;

    private ScrollableVideoView mFullVideoView;
    private String mVideoUrl;

    private int mSysUiFlag;
    private Activity mContext;
    private VideoController mVideoController;
    private View mItemView;
    private boolean mIsLandscape = false;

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

        // The context must be an Activity: the cast fails otherwise, and that Activity's window
        // hosts the video overlay.
        mContext = (Activity) context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.detail_video_item, this, true);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayVideo();
            }
        });
        mBackground = (ImageView) mRootView.findViewById(R.id.detail_video_background);
    }

    public void setBackground(String imageUrl) {

        // The image is requested as a square with the screen width on both sides.
        int imgSize = getContext().getResources().getDisplayMetrics().widthPixels;
        ImageLoaderHelper.displayDetailImage(imageUrl, mBackground, imgSize, imgSize);
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    private int getStatusHeight(Context context) {

        int statusHeight = 0;
        Rect localRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        // The top of the visible display frame is taken as the status bar height. When it reads 0,
        // the height is looked up by reflection in the platform's internal dimension resources,
        // and any failure there leaves 0.
        statusHeight = localRect.top;
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int resId = Integer.parseInt(localClass.getField("status_bar_height")
                        .get(localObject).toString());
                statusHeight = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    void initVideoViews() {

        if(mFullVideoView == null) {

            // The overlay is built once and fills the decor view below the status bar. That top
            // margin becomes the overlay's own window top, which it subtracts from item
            // coordinates.
            mFullVideoView = new ScrollableVideoView(mContext);
            mFullVideoView.setEnableAudioMove(true);
            mFullVideoView.setDisableClick(false);

            ViewGroup decorView = (ViewGroup) mContext.getWindow().getDecorView();
            decorView.addView(mFullVideoView);
            ViewGroup.LayoutParams lp = mFullVideoView.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            if(lp instanceof MarginLayoutParams) {
                int actionBarHeight = 0;
                int stateBarHeight = getStatusHeight(mContext);
                ((MarginLayoutParams) lp).topMargin = actionBarHeight + stateBarHeight;
            }
        }
        mFullVideoView.setVisibility(View.VISIBLE);

        // Callbacks are set on every call because destroyVideoView clears them.
        mFullVideoView.setOnVideoCloseCallback(new OnVideoCloseCallback() {
            @Override
            public void onClose(boolean closeByUser) {
                destroyVideoView();
            }
        });

        mFullVideoView.setOnScreenChangeCallback(new OnScreenChangeCallback() {
            @Override
            public void onScreenChangeBegin(boolean toFullscreen) {
                // Set at the start of a change in either direction, so scroll tracking and
                // recycling pause during the transition. It clears only when a change back from
                // fullscreen finishes.
                mIsLandscape = true;
            }

            @Override
            public void onScreenChangeFinish(boolean toFullscreen) {
                if(!toFullscreen) {
                    mIsLandscape = false;
                    showSoftKeyButton();
                } else {
                    hideSoftKeyButton();
                }
            }
        });
    }

    public void startPlayVideo() {
        if(!TextUtils.isEmpty(mVideoUrl)) {

            // Posted so the item's location and size are read after pending layout. For an item at
            // window (0, 400) sized 1080 by 608, the target is Rect(0, 400, 1080, 1008). A null or
            // empty URL does nothing.
            mRootView.post(new Runnable() {
                @Override
                public void run() {

                    initVideoViews();
                    initVideoController();
                    int[] loc = new int[2];
                    mRootView.getLocationInWindow(loc);
                    int width = mRootView.getWidth();
                    int height = mRootView.getHeight();
                    Rect targetRect = new Rect(loc[0], loc[1], loc[0] + width, loc[1] + height);
                    mFullVideoView.showVideo(mVideoUrl, targetRect);
                }
            });
        }
    }

    public void toggleFullScreen() {
        // Needs the overlay, so call only after startPlayVideo has run.
        mFullVideoView.toggleFullscreen();
    }

    public boolean isFullSreen() {
        return mIsLandscape;
    }

    void destroyVideoView() {
        // The overlay stays attached but hidden for reuse; the next startPlayVideo shows it and
        // registers the callbacks again.
        if(mFullVideoView != null) {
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
        // The controller is made once and kept until destroyVideoView clears it.
        if(mVideoController == null) {
            mVideoController = new VideoController() {

                private int videoTop = 0;
                @Override
                public void scrollVideo() {
                    if(mItemView != null && !mIsLandscape) {
                        int[] location = new int[2];
                        mItemView.getLocationInWindow(location);
                        // 在页面滚动的时候更新一下视频位置，如果没变就直接return
                        if(videoTop != location[1]) {
                            // Only the vertical position is compared, so a purely horizontal
                            // change does not move the video.
                            videoTop = location[1];

                            mFullVideoView.updateVideoLocation(location[0], location[1]);
                        }
                    }
                }

                @Override
                public void recycleVideo(View recycled) {

                    // A recycled item tears the video down unless a screen change is active; the
                    // recycled view argument is not used.
                    if(mItemView != null && !mIsLandscape) {
                        destroyVideoView();
                    }
                }
            };
        }
    }

    private void hideSoftKeyButton() {
        //记录系统UI flag
        mSysUiFlag = mContext.getWindow().getDecorView().getSystemUiVisibility();
        // Sets sticky immersive flags that hide the status and navigation bars while keeping the
        // layout stable; showSoftKeyButton restores the flags saved just before.
        mContext.getWindow().getDecorView().setSystemUiVisibility(
                SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void showSoftKeyButton() {
        mContext.getWindow().getDecorView().setSystemUiVisibility(mSysUiFlag);
    }
}
