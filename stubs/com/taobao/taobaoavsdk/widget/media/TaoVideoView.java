/*
 * Stand-in for the live SDK's video view. Decoding and drawing a stream is the native player's
 * work (a device), so this view only keeps the player's state: the path it was given, whether it
 * plays, and the position. start() on a path reports prepared and the first frame to the listeners
 * after it returns (posted, as a device's player reports them).
 */
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TaoVideoView extends FrameLayout implements IMediaPlayer {

    public interface OnSurfaceCreatedListener {
        void OnSurfaceCreated();
    }

    private String mPath;
    private boolean mPlaying;
    private int mPosition;
    private OnSurfaceCreatedListener mSurfaceCreatedListener;
    private OnPreparedListener mPreparedListener;
    private OnInfoListener mInfoListener;

    public TaoVideoView(Context context) {
        super(context);
    }

    public TaoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSurfaceCreatedListener != null) {
            mSurfaceCreatedListener.OnSurfaceCreated();
        }
    }

    public void setOnSurfaceCreatedListener(OnSurfaceCreatedListener listener) {
        mSurfaceCreatedListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setVideoPath(String path) {
        mPath = path;
        mPosition = 0;
    }

    public String getVideoPath() {
        return mPath;
    }

    public void start() {
        if (mPath == null || mPlaying) {
            return;
        }
        mPlaying = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(TaoVideoView.this);
                }
                if (mInfoListener != null) {
                    mInfoListener.onInfo(TaoVideoView.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    public void pause() {
        mPlaying = false;
    }

    public void resume() {
        start();
    }

    public void suspend() {
        mPlaying = false;
    }

    public void stopPlayback() {
        mPlaying = false;
        mPosition = 0;
    }

    public void release(boolean clearTargetState) {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public void seekTo(int msec) {
        mPosition = msec;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }
}
