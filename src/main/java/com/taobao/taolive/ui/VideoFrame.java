/*
 * Plays one video stream in a frame and drives its playback bar, waiting hint, error view and
 * network prompts. The path set by setStreamUrl feeds startVideo, which the surface, error,
 * network-dialog, error-button and Wi-Fi-reconnect callbacks all go through. Player callbacks
 * registered in onCreate update shared fields: mReplayTime holds the last polled position,
 * isConnected holds the last network result, and isSeekBarOnChange pauses progress updates while
 * the user drags. In status 2, changeToReplay and onPrepared enable the seek bar, and a 500 ms
 * polling loop keeps it in step with the player. setVideoBar must be called before any status-2
 * path runs, because those paths use the bar's views.
 */
package com.taobao.taolive.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.tao.Globals;
import com.taobao.taobaoavsdk.widget.media.TaoVideoView;
import com.taobao.taolive.R;
import com.taobao.taolive.utils.StringUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频墙
 *
 */
public class VideoFrame extends BaseFrame {

    private static final String TAG = VideoFrame.class.getSimpleName();

    private static final int MAX_DELAY = 15000;
    private static final int MAX_REPEAT_COUNT = 3;

    /**
     * Runs the delayed show of the status hint; clearing it cancels any hint that is still
     * pending.
     */
    private Handler mDialogHandler = new Handler();
    /**
     * True from the user's first drag change until the finger lifts, so the polling loop does not
     * move the thumb under the finger.
     */
    private boolean isSeekBarOnChange = false;
    /**
     * Last connectivity result from the receiver, starting as connected; startVideo and the error
     * handler do nothing while it is false.
     */
    private boolean isConnected = true;
    /**
     * Current stream path; startVideo and the Wi-Fi reconnect do nothing while it is null.
     */
    private String mVideoPath;

    private View mVideoBar;
    private SeekBar mVideoSeekBar;
    private TIconFontTextView mEnterButton;
    private TextView mDurationView;
    private TextView mStatusHint;
    private View mVideoContainer;
    private TaoVideoView mTaoVideoView;
    private AlertDialog mConnectStatsDialog;

    // 异常后延时重连
    private int mReplayTime = -1;
    /**
     * Set when a 15 s error window ends; the next error then shows the error view instead of
     * retrying.
     */
    private boolean mTimeOut = false;
    /**
     * True when no error window is open; the first error of a window sets it false so only one
     * timeout runnable is pending at a time.
     */
    private boolean mNeedWait = true;

    private BroadcastReceiver mNetworkReceiver = new NetworkBroadcastReceiver();

    /**
     * Polling handler for the seek bar; null whenever the loop is stopped.
     */
    private Handler mVideoProgressLoop;

    private ViewStub mErrorStub;
    private View mErrorView;

    private IOnVideoContainerShowListener mOnVideoContainerShowListener;

    public VideoFrame(Context context) {
        super(context);
        // Looks up the player and the status hint views, then hides the hint so the frame starts
        // with no waiting message.
        mTaoVideoView = (TaoVideoView) findViewById(R.id.taolive_video_view);
        mVideoContainer = findViewById(R.id.taolive_video_status_bar);
        mStatusHint = (TextView) findViewById(R.id.taolive_status_hint);
        hideDialog();
    }

    public void setOnVideoContainerShowListener(IOnVideoContainerShowListener listener) {
        mOnVideoContainerShowListener = listener;
    }

    public void setVideoBar(View bar) {
        mVideoBar = bar;
        // Binds the seek bar, play/pause button and time label from the given bar view; the
        // status-2 paths later use these fields.
        mVideoSeekBar = (SeekBar) bar.findViewById(R.id.taolive_video_seekbar);
        mEnterButton = (TIconFontTextView) bar.findViewById(R.id.taolive_video_enter_btn);
        mDurationView = (TextView) bar.findViewById(R.id.taolive_video_time_view);
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    isSeekBarOnChange = true;
                    int all = mTaoVideoView.getDuration();
                    // The seek bar works in percent, so a duration of 200000 ms and progress 30
                    // gives 60000 ms for the label.
                    int toMisc = progress * all / 100;
                    mDurationView.setText(StringUtil.parseTime(toMisc));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int all = mTaoVideoView.getDuration();
                int current = mTaoVideoView.getCurrentPosition();
                int misc = seekBar.getProgress() * all / 100;
                TaoLog.Logd(TAG, "all:" + all + "," + current + "," + misc);

                // 给SDK拖拽回调
                if (misc > current) {
                    if (mTaoVideoView.canSeekForward()) {
                        TaoLog.Logd(TAG, "seekTo:" + misc);

                        mTaoVideoView.seekTo(misc);
                    }
                } else {
                    if (mTaoVideoView.canSeekBackward()) {
                        TaoLog.Logd(TAG, "seekTo:" + misc);

                        mTaoVideoView.seekTo(misc);
                    }
                }

                // Lets the polling loop update the bar again.
                isSeekBarOnChange = false;
            }
        });

        mEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback and keeps the polling loop running only while playing.
                if (mTaoVideoView.isPlaying()) {
                    mTaoVideoView.pause();
                    mEnterButton.setText(R.string.uik_icon_play_fill);
                    stopTimer();
                } else {
                    mTaoVideoView.start();
                    mEnterButton.setText(R.string.uik_icon_stop);
                    watchTimer();
                }

                // Re-enables the seek bar that completion or changeToReplay disabled.
                if (!mVideoSeekBar.isEnabled()) {
                    mVideoSeekBar.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        mTaoVideoView.setOnSurfaceCreatedListener(new TaoVideoView.OnSurfaceCreatedListener() {
            @Override
            public void OnSurfaceCreated() {
                TaoLog.Logd(TAG, "OnSurfaceCreated");

                // Even when the start is refused, statuses 0 and 2 still show the waiting hint at
                // once.
                if (!startVideo(false) && (isStatus(0) || isStatus(2))) {
                    showDialogDelay(R.string.taolive_live_status_waiting, 0);
                }
            }
        });
        mTaoVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                TaoLog.Logd(TAG, "onError i = " + what + " i1 = " + extra);

                // 先隐藏菊花图
                hideDialog();

                if (isStatus(2)) {
                    // Keeps the failed position so onPrepared can seek back to it after the retry.
                    mReplayTime = mTaoVideoView.getCurrentPosition();
                }

                // The first error opens a 15 s window; the runnable then marks the timeout and
                // allows a new window to open. For example, errors at 0 s and 5 s both retry, and
                // an error at 20 s opens a new window but sees the timeout, shows the error view
                // and clears the flag.
                if (mNeedWait) {
                    mNeedWait = false;
                    mTaoVideoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTimeOut = true;
                            mNeedWait = true;
                        }
                    }, MAX_DELAY);
                }

                // No retry or error view while disconnected; the network receiver handles the
                // restart.
                if (isConnected) {
                    if (!mTimeOut) {
                        startVideo(true);
                    } else {
                        showVideoError();
                        mTimeOut = false;
                    }
                }
                return false;
            }
        });

        mTaoVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mediaPlayer) {
                TaoLog.Logd(TAG, "onCompletion");

                hideVideoError();

                if (isStatus(2) && isConnected) {

                    // Finished normally, so the next prepare must not seek, and the bar is reset
                    // to a stopped state showing the full duration.
                    mReplayTime = -1;

                    stopTimer();

                    mVideoSeekBar.setProgress(0);
                    mVideoSeekBar.setEnabled(false);
                    mEnterButton.setText(R.string.uik_icon_play_fill);
                    mDurationView.setText(StringUtil.parseTime(mTaoVideoView.getDuration()));
                    hideDialog();
                } else if (isStatus(2)) {
                    // Completion while disconnected keeps the position so playback can resume
                    // there.
                    mReplayTime = mTaoVideoView.getCurrentPosition();
                }
            }
        });
        mTaoVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
                // Any info event hides the error view, since the player is reporting progress
                // again.
                hideVideoError();

                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        TaoLog.Logd(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        TaoLog.Logd(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");

                        hideDialog();
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        TaoLog.Logd(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        TaoLog.Logd(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                        break;
                    // Info code 300 schedules the waiting hint after one second; code 301 cancels
                    // it through hideDialog if it arrives first.
                    case 300:
                        TaoLog.Logd(TAG, "MEDIA_OUT_OF_BUFFERING:");

                        showDialogDelay(R.string.taolive_live_status_waiting, 1000);
                        break;
                    case 301:
                        TaoLog.Logd(TAG, "MEDIA_RESUME_BUFFERING:");

                        hideDialog();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        TaoLog.Logd(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                        break;

                    case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        TaoLog.Logd(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                        TaoLog.Logd(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                        break;
                    case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        TaoLog.Logd(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                        TaoLog.Logd(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                        TaoLog.Logd(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        TaoLog.Logd(TAG, "MEDIA_INFO_BUFFERING_START:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        TaoLog.Logd(TAG, "MEDIA_INFO_BUFFERING_END:");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        mTaoVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mediaPlayer) {
                TaoLog.Logd(TAG, "onPrepared");

                // Controls stay disabled from changeToReplay until the player is prepared.
                if (isStatus(2)) {
                    mVideoSeekBar.setEnabled(true);
                    mEnterButton.setEnabled(true);
                    if (mReplayTime > 0) {
                        mTaoVideoView.seekTo(mReplayTime);
                        TaoLog.Logd(TAG, "recovry seekTo:" + mReplayTime);
                    }
                    watchTimer();
                }
            }
        });
    }

    private void showVideoError() {
        // The error view is inflated lazily on first use and reused afterwards; its button retries
        // with a suspend.
        if (mErrorStub == null) {
            mErrorStub = (ViewStub) findViewById(R.id.taolive_video_error_stub);
            mErrorView = mErrorStub.inflate();
            mErrorView.findViewById(R.id.taolive_video_error_btn).setOnClickListener(new
                    View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVideo(true);
                }
            });
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    private void hideVideoError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Activity，Fragment onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        TaoLog.Logd(TAG, "onResume," + mReplayTime);

        // The receiver is registered only between onResume and onPause, so network changes in the
        // background are ignored.
        getActivity().registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        if (isStatus(2) && mTaoVideoView != null) {
            mTaoVideoView.resume();
        }
    }

    /**
     * Activity，Fragment onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        TaoLog.Logd(TAG, "onPause," + mReplayTime);
        // unregisterReceiver throws when the receiver is not registered, so that exception is
        // swallowed.
        try {
            getActivity().unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {

        }

        // The polling loop and playback are paused only in status 2; playback resumes in onResume.
        if (isStatus(2)) {
            stopTimer();

            if (mTaoVideoView != null) {
                mTaoVideoView.pause();
            }
        }
    }

    public void init(String url) {
        TaoLog.Logi(TAG, "init url = " + url);

        // An empty or null URL is ignored; in status 2 the replay controls are set up before the
        // stream starts.
        if (!TextUtils.isEmpty(url)) {
            if (isStatus(2)) {
                changeToReplay();
            }
            setStreamUrl(url);
        }
    }

    /**
     * 当流链接变化的时候需要更新
     */
    public void changeStreamUrl(String url) {
        // Only in status 0, and only for a non-empty URL that differs from the current one, the
        // old player is stopped and released before the new path is loaded.
        if (isStatus(0) && !TextUtils.isEmpty(url) && !url.equals(mVideoPath)) {
            mTaoVideoView.stopPlayback();
            mTaoVideoView.release(true);
            setStreamUrl(url);
        }
    }

    /**
     * 设置播放流
     */
    public void setStreamUrl(String path) {
        // A null path is ignored; any other path, including an empty one, is stored and started at
        // once.
        if (path != null) {
            TaoLog.Logi(TAG, "setStreamUrl url = " + path);

            mVideoPath = path;
            mTaoVideoView.setVideoPath(mVideoPath);
            startVideo(false);
        }
    }

    /**
     * Activity，Fragment onDestroy
     */
    @Override
    public void onDestroy() {
        mTaoVideoView.stopPlayback();
        mTaoVideoView.release(true);
        // Drops pending hint shows before the handler is cleared.
        if (mDialogHandler != null) {
            mDialogHandler.removeCallbacksAndMessages(null);
            mDialogHandler = null;
        }

        stopTimer();
    }

    /**
     * {@link com.taobao.taolive.ui.BaseFrame#onStatusChange()}
     */
    @Override
    public void onStatusChange() {
        super.onStatusChange();

        // Status 1 tears down and hides the player with its hint and error view; status 2 switches
        // to the replay controls.
        if (isStatus(1)) {

            mTaoVideoView.stopPlayback();
            mTaoVideoView.release(true);
            mTaoVideoView.setVisibility(View.GONE);

            hideDialog();
            hideVideoError();
        } else if (isStatus(2)) {
            changeToReplay();
            mTaoVideoView.setVisibility(View.VISIBLE);
        }
    }

    private void changeToReplay() {
        // Shows the bar with controls disabled until onPrepared enables them, and starts polling
        // early so the position is tracked from the start.
        mVideoBar.setVisibility(View.VISIBLE);
        mTaoVideoView.setVisibility(View.VISIBLE);

        mVideoSeekBar.setEnabled(false);
        mDurationView.setText("00:00:00");
        mEnterButton.setEnabled(false);
        watchTimer();
    }

    private void watchTimer() {
        // Stopping first keeps only one polling loop alive.
        stopTimer();

        mVideoProgressLoop = new SafeHandler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                int all = mTaoVideoView.getDuration();
                int current = mTaoVideoView.getCurrentPosition();

                TaoLog.Logi(TAG, "all = " + all + " current = " + current);
                // Records the polled position on every tick so an error or completion recovers
                // from the latest point.
                mReplayTime = current;

                // Updates only for a positive position inside the duration; for example, 30000 of
                // 120000 ms gives 25 percent.
                if (all > 0 && current > 0 && !isSeekBarOnChange && current <= all) {
                    int currentPercentage = current * 100 / all;
                    mVideoSeekBar.setProgress(currentPercentage);

                    mDurationView.setText(StringUtil.parseTime(current));
                }
                // Schedules the next poll in 500 ms, so the loop runs until stopTimer removes its
                // messages.
                mVideoProgressLoop.sendEmptyMessageDelayed(0, 500);
            }
        };
        mVideoProgressLoop.sendEmptyMessage(0);
    }

    private void stopTimer() {
        if (mVideoProgressLoop != null) {
            mVideoProgressLoop.removeCallbacksAndMessages(null);
            mVideoProgressLoop = null;
        }
    }

    private void showDialogDelay(final int hintId, int time) {
        // Cancels any earlier pending show, so only the latest request fires after its delay and
        // notifies the listener.
        mDialogHandler.removeCallbacksAndMessages(null);
        mDialogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mStatusHint.setText(hintId);
                mVideoContainer.setVisibility(View.VISIBLE);
                if (mOnVideoContainerShowListener != null) {
                    mOnVideoContainerShowListener.onShow();
                }
            }
        }, time);
    }

    public void hideDialog() {
        // Also cancels a show that has not fired yet.
        mDialogHandler.removeCallbacksAndMessages(null);
        mVideoContainer.setVisibility(View.GONE);
    }

    private boolean startVideo(boolean needSuspend) {
        // Refuses without a path, while the network dialog is open or while disconnected; returns
        // whether playback was started and the waiting hint shown.
        if (mVideoPath != null && !isDialogShow() && isConnected) {
            if (needSuspend) {
                mTaoVideoView.suspend();
            }

            mTaoVideoView.start();
            showDialogDelay(R.string.taolive_live_status_waiting, 0);
            return true;
        }
        return false;
    }

    private void showNetWorkChangeDialog() {
        // Builds the non-cancelable dialog once. Confirm dismisses before calling startVideo,
        // because startVideo refuses while the dialog is showing. Cancel finishes the activity.
        if (mConnectStatsDialog == null) {
            mConnectStatsDialog = new AlertDialog.Builder(getActivity()).setCancelable(
                    false).setMessage(R.string.taolive_live_network_change_hint).setPositiveButton(
                    R.string.taolive_live_network_change_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mConnectStatsDialog.dismiss();
                    startVideo(false);
                }
            }).setNegativeButton(R.string.taolive_live_network_change_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mConnectStatsDialog.dismiss();
                            getActivity().finish();
                        }
                    }).create();
        }

        // Shows only once at a time, pausing and suspending playback and hiding the hint first.
        if (!isDialogShow()) {
            hideDialog();
            if (mTaoVideoView != null) {
                mTaoVideoView.pause();
                mTaoVideoView.suspend();
            }
            mConnectStatsDialog.show();
        }
    }

    private boolean isDialogShow() {
        return mConnectStatsDialog != null && mConnectStatsDialog.isShowing();
    }

    /**
     * Reacts to connectivity broadcasts by restarting playback on Wi-Fi, asking for confirmation
     * on other networks and showing a toast when the connection is lost.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            TaoLog.Logi(TAG, "onReceive--");
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            boolean isConnect = (netInfo != null && netInfo.isConnected());

            if (isConnect) {
                String type = "other";
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = "wifi";

                    // Restarts only on a change from disconnected to Wi-Fi, with a path set and no
                    // dialog open.
                    if (!isConnected && mVideoPath != null && !isDialogShow()) {
                        TaoLog.Logi(TAG, "onReceive-- start");
                        mTaoVideoView.suspend();
                        mTaoVideoView.start();
                        showDialogDelay(R.string.taolive_live_status_waiting, 0);
                    }
                } else {
                    if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        type = "3g";
                    }
                    // Every non-Wi-Fi connection broadcast, mobile or other, brings up the
                    // confirmation dialog unless it is already showing.
                    showNetWorkChangeDialog();
                }
                TaoLog.Logd(TAG, "connect-" + type);

            } else {
                TaoLog.Logd(TAG, "disconnect:");
                Toast.makeText(Globals.getApplication(), Globals.getApplication().getString(
                        R.string.taolive_status_error_hang), Toast.LENGTH_SHORT).show();
            }
            // Stored last, so the Wi-Fi check above compares against the previous state.
            isConnected = isConnect;
        }
    }

    /**
     * 视频状态提示显示回调
     */
    public interface IOnVideoContainerShowListener {

        /**
         * Called each time the delayed status hint becomes visible.
         */
        void onShow();
    }
}
