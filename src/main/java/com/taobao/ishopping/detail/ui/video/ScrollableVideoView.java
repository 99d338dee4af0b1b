/*
 * Hosts one CustomVideoView in a FrameLayout and places it by window coordinates, so a caller can
 * keep the video over a moving item. showVideo creates and configures the player lazily from the
 * values stored by the setters, sizes it to the given rectangle and starts playback. releaseVideo
 * detaches and drops the player, so the next showVideo builds a fresh one. mTop, this view's own
 * top in the window, turns window y into local y, and while it is still zero, playback waits for
 * the next pre-draw pass.
 */
package com.taobao.ishopping.detail.ui.video;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.taobao.ishopping.detail.ui.video.callback.OnScreenChangeCallback;
import com.taobao.ishopping.detail.ui.video.callback.OnVideoCloseCallback;
import com.taobao.ishopping.detail.ui.video.callback.OnVideoControlListener;
import com.taobao.ishopping.detail.ui.video.impl.DefaultControllerGenerator;
import com.taobao.ishopping.detail.ui.video.impl.DefaultUIController;
import com.taobao.ishopping.detail.ui.video.interf.UIController;

public class ScrollableVideoView extends FrameLayout {


    private CustomVideoView mVideoView;
    private UIController mUIController;

    /**
     * Window y of this view's top, captured on layout; 0 means not yet known, and a view truly at
     * y 0 is re-read on each layout.
     */
    private int mTop = 0;
    private boolean mDisableClick;
    private boolean mUseCloseView;
    private boolean mEnableAudioMove = false;

    private OnScreenChangeCallback mOnScreenChangeCallback;
    private OnVideoCloseCallback mOnVideoCloseCallback;
    private OnVideoControlListener mControlListener;

    public ScrollableVideoView(Context context) {
        super(context);
    }

    public ScrollableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The first non-zero value is kept; later layouts do not refresh it.
        if(mTop == 0){
            int[] locaton= new int[2];
            getLocationInWindow(locaton);
            mTop= locaton[1];
        }
    }



    /**
     * 显示视频
     * @param url 视频url
     * @param position 显示的位置
     */
    public void showVideo(final String url, final Rect position){
        // The setters' values reach the player only here, when it is created, so they must be set
        // before the first showVideo or after releaseVideo.
        if (mVideoView == null) {
            mVideoView = new CustomVideoView(getContext());
            // A controller given through setUIController is used as is, and the control listener
            // is attached to the default controller only when one is built here.
            if (mUIController == null) {
                DefaultControllerGenerator controllerGenerator = new DefaultControllerGenerator();
                DefaultUIController defaultUIController = new DefaultUIController(controllerGenerator);
                defaultUIController.setOnVideoControlListener(mControlListener);
                mUIController = defaultUIController;
            }
            mVideoView.initController(mUIController);
            mVideoView.setDisableClick(mDisableClick);
            mVideoView.setEnableAudioMove(mEnableAudioMove);
            mVideoView.setOnVideoCloseCallback(mOnVideoCloseCallback);
            mVideoView.setOnScreenChangeCallback(mOnScreenChangeCallback);
            mVideoView.setOnVideoControlListener(mControlListener);
            if (mUseCloseView) {
                mVideoView.useCloseView();
            }
            addView(mVideoView);
        } else {
            // An existing player is reused for the new url after its surface is released.
            mVideoView.releaseSurface();
        }
        // The cast relies on addView having given the child FrameLayout params; for example, a
        // rect of (0,300)-(1080,908) sizes the player to 1080 by 608.
        final LayoutParams lp = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        lp.width = position.right - position.left;
        lp.height = position.bottom - position.top;

        if(mTop == 0){
            final CustomVideoView videoView = mVideoView;
            final ViewTreeObserver observer = getViewTreeObserver();
            // With no top known yet, placing now would offset the player wrongly, so placement and
            // playback run just before the next draw, when layout has set mTop.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //绘制后移除，以保证顶部位置已经计算好
                    observer.removeOnPreDrawListener(this);
                    // If releaseVideo or a new player replaced this one before the pass, the stale
                    // request is dropped and drawing proceeds.
                    if (mVideoView != videoView) {
                        return true;
                    }
                    updateVideoLocation(position.left,position.top);
                    mVideoView.startPlayVideo(url);
                    // Returning false cancels this draw pass so the frame is drawn with the player
                    // already at its new position.
                    return false;
                }
            });
        }else{
            updateVideoLocation(position.left,position.top);
            mVideoView.startPlayVideo(url);
        }
    }

    /**
     *  销毁播放器实例
     */
    public void releaseVideo() {
        if (mVideoView != null) {
            // Callbacks are cleared so the detached player cannot reach the owner's handlers.
            mVideoView.setOnVideoCloseCallback(null);
            mVideoView.setOnScreenChangeCallback(null);
            removeView(mVideoView);
            mVideoView = null;
        }
    }

    /**
     * 更新视频view的位置
     * @param absX view在window中的横坐标
     * @param absY view在window中的纵坐标
     */
    public void updateVideoLocation(int absX, int absY) {

        //window中坐标转化为本view中坐标
        int y=absY-mTop;

        // x is used unchanged; for y, with mTop 75 and absY 400, the player sits at local y 325.
        mVideoView.setX(absX);
        mVideoView.setY(y);
    }

    /**
     * 切换播放器控制栏显示
     */
    public void toggleControllerView() {
        if (mVideoView != null) {
            mVideoView.toggleControllerView();
        }
    }

    /**
     * 切换全屏/非全屏状态
     */
    public void toggleFullscreen() {
        if (mVideoView != null) {
            mVideoView.toggleFullScreen();
        }
    }

    /**
     * 当前播放器是否显示为全屏
     */
    public boolean isFullscreen() {
        // False when no player exists.
        return mVideoView != null && mVideoView.isFullScreen();
    }

    /**
     * 使用关闭按钮. 默认不使用
     */
    public void useCloseView() {
        mUseCloseView = true;
    }

    /**
     * 设置视频关闭回调
     */
    public void setOnVideoCloseCallback(OnVideoCloseCallback closeCallback) {
        mOnVideoCloseCallback = closeCallback;
    }

    /**
     * 监听全屏切换
     * @param callback 该回调将在全屏切换开始和结束时各回调一次
     */
    public void setOnScreenChangeCallback(OnScreenChangeCallback callback) {
        mOnScreenChangeCallback = callback;
    }

    /**
     * 禁止用户点击事件. 默认可以点击
     */
    public void setDisableClick(boolean disableClick) {
        mDisableClick = disableClick;
    }

    /**
     *  启用AudioFocus移交. 默认为false
     */
    public void setEnableAudioMove(boolean enableAudioMove) {
        mEnableAudioMove = enableAudioMove;
    }

    /**
     * 设置UI控制器实现类. 默认为DefaultUIController
     */
    public void setUIController(UIController uiController) {
        mUIController = uiController;
    }

    /**
     * 设置默认DefaultUIController的点击回调
     */
    public void setOnVideoControlListener(OnVideoControlListener listener) {
        mControlListener = listener;
    }
}
