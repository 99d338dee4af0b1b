/*
 * Hosts one video view inside this layout and places it at rectangles given in window coordinates.
 * The inner view is built on the first showVideo, reused by later calls, and dropped by
 * releaseVideo so the next showVideo builds a new one. onLayout records this layout's own window
 * top once, and updateVideoLocation subtracts it from every position. The setters only store
 * values, which are applied only when a new inner view is built, so they must be called before the
 * first showVideo or after releaseVideo.
 */
package com.taobao.ishopping.detail.video;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.taobao.ishopping.detail.video.callback.OnScreenChangeCallback;
import com.taobao.ishopping.detail.video.callback.OnVideoCloseCallback;
import com.taobao.ishopping.detail.video.impl.DefaultControllerGenerator;
import com.taobao.ishopping.detail.video.impl.DefaultUIController;
import com.taobao.ishopping.detail.video.interf.UIController;

public class ScrollableVideoView extends FrameLayout {

    private CustomVideoView mVideoView;
    private UIController mUIController;

    private OnVideoCloseCallback mOnVideoCloseCallback;
    private OnScreenChangeCallback mOnScreenChangeCallback;
    private boolean mDisableClick;
    private boolean mUseCloseView;

    /**
     * Window y of this layout, read in onLayout. A value of 0 means not yet measured, so a real
     * window top of 0 is re-read on every layout and always takes the deferred path in showVideo.
     */
    private int mTop = 0;
    private boolean mEnableAudioMove = false;

    public ScrollableVideoView(Context context) {
        super(context);
    }

    public ScrollableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        if(mTop == 0) {
            int[] loc = new int[2];
            getLocationInWindow(loc);
            mTop = loc[1];
        }
    }

    /**
     * 创建或复用视频view，并在指定位置开始播放
     *
     * @param url 视频url
     * @param position 在窗口中的位置
     */
    public void showVideo(final String url, final Rect position) {

        // Stored settings are applied only here, when a new inner view is built; a reused view
        // keeps the ones it was created with. A default controller is made if none was set.
        if(mVideoView == null) {
            mVideoView = new CustomVideoView(getContext());
            if(mUIController == null) {
                mUIController = new DefaultUIController(new DefaultControllerGenerator());
            }
            mVideoView.initController(mUIController);
            mVideoView.setDisableClick(mDisableClick);
            mVideoView.setEnableAudioMove(mEnableAudioMove);
            mVideoView.setOnVideoCloseCallback(mOnVideoCloseCallback);
            mVideoView.setOnScreenChangeCallback(mOnScreenChangeCallback);
            if(mUseCloseView) {
                mVideoView.useCloseView();
            }
            addView(mVideoView);
        } else {
            mVideoView.releaseSurface();
        }

        FrameLayout.LayoutParams lp = (LayoutParams) mVideoView.getLayoutParams();
        // Size comes straight from the rectangle: Rect(0, 300, 1080, 908) gives 1080 by 608. The
        // cast relies on addView having given the child FrameLayout params.
        lp.width = position.right - position.left;
        lp.height = position.bottom - position.top;

        // 自身位置尚未确定时，等到绘制前再定位并开始播放
        if (mTop == 0) {
            final CustomVideoView videoView = mVideoView;
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    // The listener removes itself first so it runs once. If the inner view was
                    // released or replaced before this frame, it does nothing and lets the draw go
                    // on. Otherwise it returns false to skip this frame, so the view is first
                    // drawn at its new place.
                    observer.removeOnPreDrawListener(this);
                    if (mVideoView != videoView) {
                        return true;
                    }
                    updateVideoLocation(position.left, position.top);
                    mVideoView.startPlayVideo(url);
                    return false;
                }
            });
        } else {
            updateVideoLocation(position.left, position.top);
            mVideoView.startPlayVideo(url);
        }
    }

    /**
     * 移除并释放内部的视频view
     */
    public void releaseVideo() {
        if(mVideoView != null) {
            // Callbacks are cleared before removal so the detached view no longer reports back.
            mVideoView.setOnVideoCloseCallback(null);
            mVideoView.setOnScreenChangeCallback(null);
            removeView(mVideoView);
            mVideoView = null;
        }
    }

    /**
     * 更新视频位置
     * @param left 在窗口中的位置
     * @param top  在窗口中的位置
     */
    public void updateVideoLocation(int left, int top) {

        // Converts window coordinates to this layout's own: with mTop 75, a window top of 300
        // gives y 225. Left is used unchanged, and the inner view must exist, so call only between
        // showVideo and releaseVideo.
        top -= mTop;
        mVideoView.setX(left);
        mVideoView.setY(top);
    }

    /**
     * 快捷功能：隐藏/显示控制条
     */
    public void toggleControllerView() {
        if(mVideoView != null) {
            mVideoView.toggleControllerView();
        }
    }

    public void toggleFullscreen() {
        if(mVideoView != null) {
            mVideoView.toggleFullScreen();
        }
    }

    public boolean isFullscreen() {

        // False whenever no inner view exists.
        return mVideoView != null && mVideoView.isFullScreen();
    }

    public void useCloseView() {
        mUseCloseView = true;
    }

    public void setOnVideoCloseCallback(OnVideoCloseCallback callback) {
        mOnVideoCloseCallback = callback;
    }

    public void setOnScreenChangeCallback(OnScreenChangeCallback callback) {

        mOnScreenChangeCallback = callback;
    }

    public void setDisableClick(boolean disableClick) {
        mDisableClick = disableClick;
    }

    public void setEnableAudioMove(boolean enableAudioMove) {
        mEnableAudioMove = enableAudioMove;
    }

    public void setUIController(UIController uiController) {
        mUIController = uiController;
    }
}
