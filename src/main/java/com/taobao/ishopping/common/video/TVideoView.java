/*
 * Plays one video URI onto the view's own SurfaceTexture through a single MediaPlayer that it
 * creates and releases itself. A player opens only when both a URI and a surface exist.
 * setVideoURI, resume and the surface becoming available each try openVideo, and whichever call
 * supplies the last piece starts preparation. mCurrentState follows what the player has actually
 * reached, while mTargetState records what the caller asked for. Calls made before preparation
 * ends are stored as a target state or a pending seek and replayed in the prepared callback.
 * Player callbacks update the video size and the states before passing events on to the app's
 * listeners.
 */
package com.taobao.ishopping.common.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A video view on a TextureView and the platform MediaPlayer, with the VideoView calls the app
 * makes, a listener of its surface, and a display mode: {@link #ASPECT_FIT} keeps the video's ratio
 * inside the view, {@link #ASPECT_FILL} fills the whole space the parent offers.
 */
public class TVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int ASPECT_FIT = 0;
    public static final int ASPECT_FILL = 3;

    /**
     * Player lifecycle steps. Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as a
     * playback state, in which the player may be queried or driven.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Any value other than ASPECT_FILL keeps the video's ratio in onMeasure, not only ASPECT_FIT.
     */
    private int mAspectRatio = ASPECT_FIT;
    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private int mCurrentState = STATE_IDLE;
    /**
     * What the caller last asked for. It survives release(false), so a suspended video that was
     * playing starts again once the player opened by resume is prepared.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared. The value 0 means no pending seek, so a seek to 0
     * requested before preparation is not replayed.
     */
    private int mSeekWhenPrepared;
    /**
     * Last percent reported by the player's buffering callback, cleared to 0 for each new player.
     */
    private int mBufferPercentage;
    /**
     * Video size in pixels, 0 until the player reports it. While either value is 0, onMeasure uses
     * the plain spec sizes.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private SurfaceTextureListener mSurfaceTextureListener;

    public TVideoView(Context context) {
        super(context);
        // The view listens to its own surface. An outside listener is kept separately in
        // mSurfaceTextureListener and is called after the view's own handling.
        setSurfaceTextureListener(this);
    }

    public TVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new source drops any seek stored for the previous one.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    /** Hears about the view's surface (available, resized, destroyed, updated). */
    public void setOnSurfaceTextureListener(SurfaceTextureListener l) {
        mSurfaceTextureListener = l;
    }

    private void openVideo() {
        // Nothing can play without both a source and a surface. Whichever of setVideoURI and
        // onSurfaceTextureAvailable comes later calls this again.
        if (mUri == null || mSurface == null) {
            return;
        }
        // Any previous player is torn down first, but the target state is kept, so a requested
        // start still applies to the new player.
        release(false);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    mBufferPercentage = percent;
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    requestLayout();
                }
            });
            mBufferPercentage = 0;
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation runs in the background, and mPreparedListener or mErrorListener reports
            // the result later.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Runs when prepareAsync finishes. It records the video size and lets the app's listener act
     * first, with the state already PREPARED. It then replays a stored seek and any start
     * requested earlier.
     */
    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // Example: start() called during PREPARING only set the target to PLAYING, so playback
            // begins here.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            // The target also moves to COMPLETED, so a later prepare does not start on its own.
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returns false, so the info counts as unhandled, when the app set no info listener.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Both states go to ERROR, so isInPlaybackState turns false and later calls stop
            // reaching the failed player. The return value tells the player whether the app
            // handled the error.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    public boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // The target is set even when the player is not ready. This is how a start made before
        // preparation takes effect later in mPreparedListener.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        // Setting the target also cancels a start that was still waiting for preparation.
        mTargetState = STATE_PAUSED;
    }

    /** Gives the player up while the video is in the background; {@link #resume()} opens it again. */
    public void suspend() {
        release(false);
    }

    public void resume() {
        openVideo();
    }

    public void stopPlayback() {
        release(true);
    }

    /** Releases the player and the view's surface. */
    public void releaseSurface() {
        release(true);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * Resets and frees the player and drops to IDLE. With clearTargetState false, the caller's
     * wish is kept for a later openVideo. Does nothing when no player exists.
     */
    private void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    public int getDuration() {
        // Returns -1 when no duration is known yet, for example while preparing.
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // The player is not ready yet, so the position is stored and mPreparedListener seeks
            // there once preparation ends.
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        // Example: after stopPlayback the player is null, so this reports 0 even though the field
        // still holds the last percent.
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only when the spec is UNSPECIFIED; otherwise it uses
        // the spec's size.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mAspectRatio != ASPECT_FILL && mVideoWidth > 0 && mVideoHeight > 0) {
            // Cross-multiplication compares the two ratios without division. If the video is
            // relatively wider than the space, the height shrinks; otherwise the width does.
            // Example: a 1920x1080 video in a 1080x1920 space gives 1920*1920 > 1080*1080, so the
            // height becomes 1080*1080/1920 = 607.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the new texture in a Surface for the player. If a URI is already set, this is the
        // point where the player opens.
        mSurface = new Surface(surfaceTexture);
        openVideo();
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The Surface is freed before the player. release(true) then drops both the player and the
        // requested state, so playback does not resume on its own when a new surface appears.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        release(true);
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureDestroyed(surfaceTexture);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureUpdated(surfaceTexture);
        }
    }
}
