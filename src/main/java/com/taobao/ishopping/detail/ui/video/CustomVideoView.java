/*
 * Embeds a TVideoView in a black FrameLayout with a loading spinner, an optional close button, a
 * network-tips overlay and a UI controller overlay, and acts as the IPlayerController through
 * which the controller drives playback. startPlayVideo prepares the controller and sets the path.
 * When the surface becomes available, the spinner shows and a receiver starts listening for
 * connectivity changes and screen-off. onPrepared hides the spinner, then either starts playback
 * or restores a saved position and pause state, then shows the controller and lets taps toggle it.
 * mSeekWhenResume and mPauseWhenResume are written by suspend and by surface destruction, and read
 * once in onPrepared. Taps toggle the controller, vertical drags can change the music volume, and
 * toggleFullScreen swaps orientation, window flags and layout, restoring saved geometry on exit.
 */
package com.taobao.ishopping.detail.ui.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.taobao.ishopping.common.video.TVideoView;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.ui.video.callback.OnScreenChangeCallback;
import com.taobao.ishopping.detail.ui.video.callback.OnVideoCloseCallback;
import com.taobao.ishopping.detail.ui.video.callback.OnVideoControlListener;
import com.taobao.ishopping.detail.ui.video.impl.DefaultControllerGenerator;
import com.taobao.ishopping.detail.ui.video.impl.DefaultUIController;
import com.taobao.ishopping.detail.ui.video.interf.IPlayerController;
import com.taobao.ishopping.detail.ui.video.interf.UIController;
import com.taobao.ishopping.detail.ui.video.util.UIUtils;

/**
 * The context passed to any constructor must be an Activity, because it is cast and then used for
 * orientation, window flags and receiver registration.
 */
public class CustomVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        TextureView.SurfaceTextureListener, IPlayerController {

    /**
     * Values of mNetworkState. NETWORK_NONE means no connectivity report has arrived since the
     * receiver was registered, or the receiver was unregistered since.
     */
    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_UNCONNECTED = 0;
    private static final int NETWORK_MOBILE = 1;
    private static final int NETWORK_WIFI = 2;

    private TVideoView mVideoView;
    private Activity mContext;
    private ImageView mCloseImgV;
    private ProgressBar mLoadingProgress;
    private OnScreenChangeCallback mOnScreenChangeCallback;
    private OnVideoCloseCallback mOnVideoCloseCallback;

    /**
     * Pixel span used as the full range of a volume drag: the screen height outside full screen
     * and the UIUtils width value while full screen.
     */
    private float mScreenHeight;
    /**
     * Set only on ACTION_DOWN, so each move measures its offset from the start of the gesture
     * rather than from the previous move.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    int mNetworkState = NETWORK_NONE;
    /**
     * True only while toggleFullScreen runs onScreenChanged; it lets the finish callback be posted
     * and blocks a nested toggle.
     */
    private boolean mScreenToggling;
    private boolean mIsFullScreen;
    /**
     * False from startPlayVideo until onPrepared, so taps before the video is prepared do not show
     * the controller.
     */
    private boolean mCanToggleController;
    /**
     * Honoured only outside full screen; in full screen, touches are always handled here.
     */
    private boolean mDisableClick;
    /**
     * True from ACTION_DOWN until a move passes the touch slop; ACTION_UP treats it as a tap only
     * while it is still true.
     */
    private boolean mIsClick;

    /**
     * Not a real rectangle: left and top hold the view's x and y, while right and bottom hold its
     * width and height from before full screen.
     */
    private final Rect mVideoPosition = new Rect();
    /**
     * Parent's left, top, right and bottom margins, saved on entering full screen and written back
     * on exit.
     */
    private final Rect mParentParamsRect = new Rect();
    /**
     * Playback position in ms to restore on the next onPrepared; -1 means nothing is saved.
     */
    private int mSeekWhenResume = -1;
    /**
     * Whether to stay paused after the saved position is restored.
     */
    private boolean mPauseWhenResume;

    //Audio Data
    private AudioManager mAudioManager;
    /**
     * Music-stream volume snapshot taken once per drag, when the slop is first passed; drag
     * offsets are applied to this value.
     */
    private int mCurrentVolume;
    private int mMaxVolume;
    /**
     * System touch slop in pixels; movement at or below it still counts as a tap.
     */
    private int mThreshold;
    private boolean mEnableAudioMove = false;

    private BroadcastReceiver mBroadcastReceiver;
    private IntentFilter mIntentFilter;
    private UIController mUIController;

    private OnVideoControlListener mControlListener;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = (Activity) context;
        setBackgroundColor(0xff000000);
        mScreenHeight = UIUtils.getHeightInPx(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        ViewConfiguration vc = ViewConfiguration.get(context);
        mThreshold = vc.getScaledTouchSlop();

        // Built once here and used by each later receiver registration; both filtered actions are
        // handled in registerConnectionReceiver.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        initViews(context);
    }

    public void setOnScreenChangeCallback(OnScreenChangeCallback onScreenChangeCallback) {
        mOnScreenChangeCallback = onScreenChangeCallback;
    }

    public void setOnVideoCloseCallback(OnVideoCloseCallback onVideoCloseCallback) {
        mOnVideoCloseCallback = onVideoCloseCallback;
    }

    public void setDisableClick(boolean disableClick) {
        mDisableClick = disableClick;
    }

    public void setEnableAudioMove(boolean enableAudioMove) {
        mEnableAudioMove = enableAudioMove;
    }

    /**
     * Gives the controller this view as its parent and as its IPlayerController, so its buttons
     * call back into start, pause, seekTo and toggleFullScreen.
     */
    public void initController(UIController uiController) {
        mUIController = uiController;
        mUIController.attachToParent(this);
        mUIController.setPlayerController(this);
    }

    /**
     * The video view is added before the spinner, so the spinner draws above the video; the close
     * button and tips overlay are added later and draw above both.
     */
    private void initViews(Context context) {
        mVideoView = new TVideoView(context);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnSurfaceTextureListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        addView(mVideoView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mLoadingProgress = new ProgressBar(context);
        mLoadingProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.guang_detail_tbavsdk_video_loading));
        // Spinner is a 45 dp square, centred over the video.
        int loadingSize = (int) UIUtils.dip2px(context, 45);
        addView(mLoadingProgress, new FrameLayout.LayoutParams(loadingSize, loadingSize, Gravity.CENTER));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mUIController != null) {
            mUIController.detachedFromParent();
            mUIController = null;
        }
        if (mVideoView != null) {
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnSurfaceTextureListener(null);
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnInfoListener(null);
            mVideoView = null;
        }
        if (mCloseImgV != null) {
            mCloseImgV.setOnClickListener(null);
            mCloseImgV = null;
        }
        mAudioManager = null;
        mIntentFilter = null;
        mLoadingProgress = null;
        super.onDetachedFromWindow();
    }

    /**
     * use close view
     */
    public void useCloseView() {
        if (mCloseImgV == null) {
            mCloseImgV = new ImageView(getContext());
            mCloseImgV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mCloseImgV.setImageResource(R.drawable.guang_detail_tbavsdk_video_close);
            // 30 dp square placed in the top end corner.
            int closeViewSize = (int) UIUtils.dip2px(getContext(), 30);
            LayoutParams lp = new LayoutParams(closeViewSize, closeViewSize, Gravity.END | Gravity.TOP);
            addView(mCloseImgV, lp);
        }
        mCloseImgV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
                if (mOnVideoCloseCallback != null) {
                    mOnVideoCloseCallback.onClose(true);
                }
            }
        });
    }

    /**
     * The first call without a controller builds a DefaultUIController wired to mControlListener,
     * so setOnVideoControlListener must come first for that listener to reach it. Later calls only
     * reset the existing controller's views.
     */
    public void startPlayVideo(String path) {
        if (mUIController != null) {
            mUIController.resetViews();
        } else {
            DefaultUIController uiController = new DefaultUIController(new DefaultControllerGenerator());
            uiController.setOnVideoControlListener(mControlListener);
            initController(uiController);
        }
        // Controller stays hidden and untoggleable until onPrepared turns toggling back on.
        mCanToggleController = false;
        mUIController.hide();
        setVideoPath(path);
    }

    /**
     * set a video url.
     */
    private void setVideoPath(String path) {
        // A null or empty path is ignored and leaves any saved resume state in place.
        if (mVideoView == null || TextUtils.isEmpty(path)) {
            return;
        }
        // A new video starts from the beginning, so any position saved for the previous one is
        // discarded.
        mSeekWhenResume = -1;
        mPauseWhenResume = false;
        mVideoView.setVideoPath(path);
    }

    /**
     * stop play, release the res.
     */
    public void stopPlayback() {
        // Also unregisters the network receiver, which resets mNetworkState to NETWORK_NONE.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }

        unregisterConnectionReceiver();
    }

    /**
     * release surface
     */
    public void releaseSurface() {
        if (mVideoView != null) {
            mVideoView.releaseSurface();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside full screen with clicks disabled, the event goes to default FrameLayout handling
        // and no tap or drag logic runs.
        if (!mIsFullScreen && mDisableClick) {
            return super.onTouchEvent(event);
        }
        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = currentX;
                mLastMotionY = currentY;
                mIsClick = true;
                break;
            case MotionEvent.ACTION_UP:
                if (mIsClick) {
                    toggleControllerView();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float offSetX = currentX - mLastMotionX;
                float offSetY = currentY - mLastMotionY;
                float absOffSetX = Math.abs(offSetX);
                float absOffSetY = Math.abs(offSetY);
                // The first move beyond the slop ends the tap and snapshots the current and
                // maximum volume for the rest of the gesture.
                if (mIsClick && (absOffSetX > mThreshold || absOffSetY > mThreshold)) {
                    mIsClick = false;
                    mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                }
                // Only a vertical-dominant drag past the slop changes volume, and only when audio
                // move is enabled.
                if (absOffSetY > mThreshold && absOffSetY > absOffSetX && mEnableAudioMove) {
                    // A drag over the full span moves the volume by three times its maximum.
                    // Example: span 1920, max 15, drag up 256 px gives -256/1920*15*3 = -6, so the
                    // volume rises by 6. Dragging down lowers it, and the cast truncates toward
                    // zero.
                    int offVolume = (int) (offSetY / mScreenHeight * mMaxVolume * 3);
                    if (offVolume != 0) {
                        // Result is clamped to the range 0 to mMaxVolume.
                        int setVolume = Math.min(mCurrentVolume - offVolume, mMaxVolume);
                        if (setVolume < 0) {
                            setVolume = 0;
                        }
                        // Flags 0 sets the volume without showing the system volume UI.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
                    }
                }
                break;
        }

        // Every event is consumed, so after ACTION_DOWN the later MOVE and UP events of the
        // gesture also arrive here.
        return true;
    }

    /**
     * toggle controller view's visibility.
     */
    public void toggleControllerView() {
        // Ignored before onPrepared, since mCanToggleController is still false then.
        if (mUIController != null && mCanToggleController) {
            mUIController.toggle();
        }
    }

    /**
     * show controller when playing is pause.
     */
    public void showControllerViewInPauseState() {
        // The play state is always set to paused, but the controller is shown only once the video
        // has been prepared.
        if (mUIController != null) {
            mUIController.setPlayState(false);
            if (mCanToggleController) {
                mUIController.show();
            }
        }
    }

    /**
     * whether is full screen state.
     */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Only requests landscape; the layout change is made by onScreenChanged, which
     * toggleFullScreen calls right after.
     */
    private void toFullScreen() {
        // change to be horizontal screen
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void exitFullScreen() {
        // change to be vertical screen
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Entering full screen saves the view's position, size and parent margins, sets the window
     * full-screen flag, zeroes the margins and fills the parent. Exiting writes the saved values
     * back, so entry and exit must alternate, as toggleFullScreen ensures.
     */
    private void onScreenChanged(boolean isFullScreen) {
        if (!isFullScreen) {
            mIsFullScreen = false;
            // exit full screen
            WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
            // Clears only the full-screen bit and leaves the window's other flags as they were.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mContext.getWindow().setAttributes(attrs);

            // restore layout limits
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (getParent() != null) {
                ViewGroup.LayoutParams lp = ((ViewGroup) getParent()).getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.leftMargin = mParentParamsRect.left;
                    mlp.topMargin = mParentParamsRect.top;
                    mlp.rightMargin = mParentParamsRect.right;
                    mlp.bottomMargin = mParentParamsRect.bottom;
                }
            }
            // Width and height come from right and bottom, where the entry branch stored them.
            ViewGroup.LayoutParams lp = getLayoutParams();
            setX(mVideoPosition.left);
            setY(mVideoPosition.top);
            lp.width = mVideoPosition.right;
            lp.height = mVideoPosition.bottom;

            mScreenHeight = UIUtils.getHeightInPx(mContext);
        } else {
            mIsFullScreen = true;
            // Width and height go into right and bottom; see mVideoPosition.
            mVideoPosition.set((int) getX(), (int) getY(), getWidth(), getHeight());
            // set full screen
            mContext.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (getParent() != null) {
                ViewGroup.LayoutParams lp = ((ViewGroup) getParent()).getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mParentParamsRect.set(mlp.leftMargin,
                            mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
                    mlp.leftMargin = 0;
                    mlp.topMargin = 0;
                    mlp.rightMargin = 0;
                    mlp.bottomMargin = 0;
                }
            }

            setX(0);
            setY(0);
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            // While full screen, the drag span is taken from UIUtils.getWidthInPx.
            mScreenHeight = UIUtils.getWidthInPx(mContext);
        }
        // The close button is hidden in full screen and shown again on exit.
        if (mCloseImgV != null) {
            mCloseImgV.setVisibility(mIsFullScreen ? View.GONE : View.VISIBLE);
        }
        if (mUIController != null) {
            mUIController.setFullScreenState(mIsFullScreen);
        }
        // The finish callback runs 200 ms later and only for toggles started by toggleFullScreen;
        // it reads mIsFullScreen when it runs.
        if (mScreenToggling) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnScreenChangeCallback != null) {
                        mOnScreenChangeCallback.onScreenChangeFinish(mIsFullScreen);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void toggleFullScreen() {
        if (!mScreenToggling) {
            if (mOnScreenChangeCallback != null) {
                mOnScreenChangeCallback.onScreenChangeBegin(!mIsFullScreen);
            }
            if (mControlListener != null) {
                if (mIsFullScreen) {
                    mControlListener.onExitFullScreen();
                } else {
                    mControlListener.onEnterFullScreen();
                }
            }
            if (mIsFullScreen) {
                exitFullScreen();
            } else {
                toFullScreen();
            }
            mScreenToggling = true;
            // Passes the target state, the opposite of the current one.
            onScreenChanged(!mIsFullScreen);
            mScreenToggling = false;
        }
    }

    @Override
    public void start() {
        if (mVideoView != null) {
            if (mVideoView.isInPlaybackState()) {
                mVideoView.start();
            } else {
                // not in playback state, reopen the video
                resume();
            }
        }
    }

    @Override
    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * resume playback and show the loading view.
     */
    public void resume() {
        mLoadingProgress.setVisibility(VISIBLE);
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    /**
     * remember the position and suspend playback.
     */
    public void suspend() {
        if (mVideoView != null) {
            if (mVideoView.isInPlaybackState() && mSeekWhenResume == -1) {
                mSeekWhenResume = mVideoView.getCurrentPosition();
                mPauseWhenResume = !mVideoView.isPlaying();
            }
            mVideoView.suspend();
        }
    }

    @Override
    public int getDuration() {
        return mVideoView == null ? 0 : mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    /**
     * Converts a position in ms to a percent of the duration; for example, 30000 of 120000 gives
     * 25.
     */
    private int getCurrentPercent(int pos) {
        return (int) (pos * 100f / getDuration());
    }

    /**
     * Example with no network: duration 120000 ms and 40 percent buffered; a seek to 60000 (50
     * percent) is dropped, while a seek to 30000 (25 percent) goes through.
     */
    @Override
    public void seekTo(int ms) {
        // Without a network, seeks are allowed only inside the buffered part. This check applies
        // only to NETWORK_UNCONNECTED, not to NETWORK_NONE, the state before the first network
        // report and after the receiver is unregistered.
        if (mNetworkState == NETWORK_UNCONNECTED) {
            // unconnected to internet
            if (getCurrentPercent(ms) >= getBufferPercentage()) {
                // the seek position exceed buffer
                return;
            }
        }
        if (mVideoView != null) {
            mVideoView.seekTo(ms);
        }
    }

    @Override
    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mVideoView == null ? 0 : mVideoView.getBufferPercentage();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mLoadingProgress.setVisibility(GONE);
        if (mSeekWhenResume != -1) {
            seekTo(mSeekWhenResume);
            if (mPauseWhenResume) {
                pause();
            } else {
                start();
            }
            mSeekWhenResume = -1;
            mPauseWhenResume = false;
        } else {
            start();
        }
        // The controller shows the actual play state, and from here on taps can toggle it.
        if (mUIController != null) {
            mUIController.setPlayState(isPlaying());
            mUIController.show();
            mCanToggleController = true;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mUIController != null) {
            mUIController.resetViews();
        }
        if (isFullScreen()) {
            toggleFullScreen();
        }
        stopPlayback();
        if (mOnVideoCloseCallback != null) {
            mOnVideoCloseCallback.onClose(false);
        } else {
            if (mUIController != null) {
                mUIController.show();
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mLoadingProgress.setVisibility(VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mLoadingProgress.setVisibility(GONE);
                break;
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            Toast.makeText(getContext(), "不支持该视频源", Toast.LENGTH_SHORT).show();
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            Toast.makeText(getContext(), "当前无网络连接", Toast.LENGTH_SHORT).show();
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            Toast.makeText(getContext(), "请求超时了", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "发生未知错误", Toast.LENGTH_SHORT).show();
        }
        if (mOnVideoCloseCallback != null) {
            mOnVideoCloseCallback.onClose(false);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(VISIBLE);
        }
        registerConnectionReceiver();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mVideoView != null && mVideoView.isInPlaybackState()) {
            mSeekWhenResume = mVideoView.getCurrentPosition();
            mPauseWhenResume = !mVideoView.isPlaying();
        }
        showControllerViewInPauseState();
        unregisterConnectionReceiver();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * The receiver reacts only when the network type changes from the last recorded one, so
     * repeated reports of the same type do nothing.
     */
    private void registerConnectionReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        ConnectivityManager cm = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        // A missing NetworkInfo is treated as disconnected.
                        NetworkInfo.State wifi = wifiInfo == null
                                ? NetworkInfo.State.DISCONNECTED : wifiInfo.getState();
                        NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo.State gprs = gprsInfo == null
                                ? NetworkInfo.State.DISCONNECTED : gprsInfo.getState();
                        if (wifi == null || gprs == null) {
                            return;
                        }
                        // Wi-Fi wins when both Wi-Fi and mobile report connected.
                        if (NetworkInfo.State.CONNECTED == wifi) {
                            if (mNetworkState != NETWORK_WIFI) {
                                mNetworkState = NETWORK_WIFI;
                            }
                        } else if (NetworkInfo.State.CONNECTED == gprs) {
                            // Any switch to mobile, including the first report, suspends playback
                            // and covers the view with the tips overlay until the user chooses.
                            if (mNetworkState != NETWORK_MOBILE) {
                                mNetworkState = NETWORK_MOBILE;
                                // suspend and ask before playing on mobile network
                                suspend();
                                showNetworkTips();
                            }
                        } else {
                            // Losing all networks runs handleNoNetworkState once per switch, not
                            // on each repeated report.
                            if (mNetworkState != NETWORK_UNCONNECTED) {
                                mNetworkState = NETWORK_UNCONNECTED;
                                handleNoNetworkState();
                            }
                        }
                    } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        // Screen-off pauses playback and shows the controller in its paused state.
                        pause();
                        showControllerViewInPauseState();
                    }
                }
            };
            // Registered on the Activity; stopPlayback and surface destruction unregister it
            // through unregisterConnectionReceiver.
            mContext.registerReceiver(mBroadcastReceiver, mIntentFilter);
        }
    }

    /**
     * If the player is not in a playback state, playback is finished and the close callback fires;
     * otherwise the buffered video keeps playing. The toast shows in both cases.
     */
    private void handleNoNetworkState() {
        if (mVideoView != null) {
            if (!mVideoView.isInPlaybackState()) {
                onFinishPlay();
            }
            Toast.makeText(getContext(), "当前无网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * show tips
     */
    private void showNetworkTips() {
        View view = LayoutInflater.from(
                getContext()).inflate(
                R.layout.guang_tbavsdk_network_tips_dialog, null, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(v);
                onFinishPlay();
            }
        });
        view.findViewById(R.id.play_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView((View) v.getParent().getParent());
                resume();
                if (mUIController != null) {
                    mUIController.setPlayState(true);
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Stops playback, unregisters the receiver, and reports onClose(false) if a close callback is
     * set.
     */
    private void onFinishPlay() {
        stopPlayback();
        if (mOnVideoCloseCallback != null) {
            mOnVideoCloseCallback.onClose(false);
        }
    }

    /**
     * If unregistering throws, the exception is swallowed and mBroadcastReceiver keeps its value.
     * The network state is always reset, so seekTo's offline check stays off until the next
     * report.
     */
    private void unregisterConnectionReceiver() {
        if (mBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                // in case not register
            }
        }
        mNetworkState = NETWORK_NONE;
    }

    /**
     * Set this before the first startPlayVideo so the default controller gets it; toggleFullScreen
     * reads the current value on each call.
     */
    public void setOnVideoControlListener(OnVideoControlListener onVideoControlListener) {
        mControlListener = onVideoControlListener;
    }
}
