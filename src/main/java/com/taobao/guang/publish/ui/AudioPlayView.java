/*
 * A compound view with a play toggle, a time label and a progress wheel that plays one audio path
 * through a MediaPlayerClient. Callers set the path with init and the duration label with setTime,
 * and tapping the button starts or stops playback. Once the player reports that it is prepared,
 * SHOW_PROGRESS messages go to the view's own Handler, and each handled message updates the wheel
 * and reposts itself while the player is playing. release drops pending progress messages and
 * frees the player. It runs before each new play, on detach and from unInit, and completion resets
 * the button and the wheel.
 */
package com.taobao.guang.publish.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.guang.R;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.interact.mediaplayer.service.MediaPlayerClient;
import com.taobao.interact.mediaplayer.service.OnCompletionListener;
import com.taobao.interact.mediaplayer.service.OnErrorListener;
import com.taobao.interact.mediaplayer.service.OnPreparedListener;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TLikeButton;

public class AudioPlayView extends RelativeLayout implements Handler.Callback {

    private ProgressWheel mProgressBar;

    private String mPath;

    private TLikeButton btnPlay;

    private final TextView timeView;

    private MediaPlayerClient mMediaPlayer;

    /**
     * Message code for the progress loop; release and hide remove pending messages with this code.
     */
    private static final int SHOW_PROGRESS = 2;

    /**
     * Bound to the looper of the thread that constructs the view, with this view handling its
     * messages.
     */
    private final Handler mHandler = new Handler(this);

    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into this layout, so the child lookups below find views inside it.
        LayoutInflater.from(context).inflate(R.layout.guang_audio_progerss_view, this);

        btnPlay = (TLikeButton) findViewById(R.id.btn_play);
        timeView = (TextView) findViewById(R.id.tv_time);
        mProgressBar = (ProgressWheel) findViewById(R.id.pw_progress);
        btnPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A checked button means playback is under way, so a tap stops it and resets the
                // UI; otherwise the tap starts playback and show flips the button to checked.
                if (btnPlay.isChecked()) {
                    release();
                    hide();
                } else {
                    play();
                    show();
                }
            }
        });
    }

    public void init(String path) {
        this.mPath = path;
    }

    private void hide() {
        mHandler.removeMessages(SHOW_PROGRESS);
        btnPlay.setChecked(false);
        mProgressBar.setProgress(0);
    }

    private void show() {
        // toggle flips the checked state, and it is reached only from the unchecked branch of the
        // click handler.
        btnPlay.toggle();
    }

    public void setTime(long voiceTime) {
        // Zero clears the label; any other value is formatted with the voice-time string resource.
        if (voiceTime == 0) {
            timeView.setText("");
        } else {
            timeView.setText(String.format(getContext().getString(R.string.guang_publish_voice_time), voiceTime));
        }
    }

    private synchronized void play() {
        // Frees any earlier player first, so only one client is held at a time.
        release();
        TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button, "ClickPlayVoice");
        try {

            // A new client is made for each play, and the listeners are registered after play is
            // called.
            mMediaPlayer = new MediaPlayerClient(getContext(), "tbguang");
            mMediaPlayer.play(mPath);
            mMediaPlayer.setOnCompletionListener(new OnCompletionListener.Stub() {
                @Override
                public void onCompletion(String id) throws RemoteException {
                    Logger.d("onCompletion id = " + id);
                    hide();
                }
            });
            mMediaPlayer.setOnErrorListener(new OnErrorListener.Stub() {

                @Override
                public boolean onError(String id, int what, int extra) throws RemoteException {
                    Logger.d("onError id = " + id + "  what = " + what + "  extra = " + extra);
                    // Returning true marks the error as handled; the button and the wheel are not
                    // reset here.
                    return true;
                }
            });
            mMediaPlayer.setOnPreparedListener(new OnPreparedListener.Stub() {

                @Override
                public void onPrepared(String id) throws RemoteException {
                    Logger.d("onPrepared id = " + id);
                    // Progress polling starts 10 ms after the player reports that it is prepared.
                    mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 10);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void unInit() {
        release();
        hide();
    }

    /**
     * Synchronized with play, so one thread cannot free the player while another replaces it.
     */
    private synchronized void release() {
        try {
            mHandler.removeMessages(SHOW_PROGRESS);
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                // Setting the field to null makes setProgress return early and makes repeated
                // release calls do nothing.
                mMediaPlayer = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current position and sets the wheel to position divided by duration, so 1500 of
     * 6000 gives 0.25. A duration of zero or less leaves the wheel unchanged.
     */
    private int setProgress() {
        int position = 0;
        int duration = 0;
        if (mMediaPlayer == null) {
            return 0;
        }
        try {
            position = mMediaPlayer.getCurrentPosition();
            duration = mMediaPlayer.getDuration();
            if (mProgressBar != null && duration > 0) {
                float pos = (float) position / (float) duration;
                Logger.d("setProgress position = " + position + " duration=" + duration + " pos=" + pos);
                mProgressBar.setProgress(pos);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            position = 0;
        }
        return position;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case SHOW_PROGRESS:
            setProgress();
            try {
                if (mMediaPlayer.isPlaying()) {
                    Message message = mHandler.obtainMessage(SHOW_PROGRESS);
                    // Reposted with no delay, so while the player is playing the wheel is
                    // refreshed on each pass through the message queue.
                    mHandler.sendMessageDelayed(message, 0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

}
