/*
 * Starts a fresh MediaPlayer whenever a surface appears, through either callback interface, and
 * frees it when that surface goes. start always releases the previous player first, so mPlayer
 * holds at most one. A null source or a setup exception leaves no player. Playback begins in
 * onPrepared after asynchronous preparation, so start returns without waiting. For a TextureView,
 * the Surface wrapping its texture is kept in mTextureSurface and released with the texture.
 */
package com.taobao.taorecorder;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

/**
 * Plays one video, looping, on a SurfaceView's holder or a TextureView, from its first frame
 * once the surface exists; release() frees the player.
 */
class VideoSurfacePlayer implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

    private final String mSource;
    private MediaPlayer mPlayer;
    /**
     * The Surface made over a TextureView's texture is created here, so it is released here too.
     * SurfaceView surfaces belong to their holder and are not kept.
     */
    private Surface mTextureSurface;

    VideoSurfacePlayer(String source) {
        mSource = source;
    }

    private void start(Surface surface) {
        release();
        if (mSource == null) {
            return;
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mSource);
            mPlayer.setSurface(surface);
            mPlayer.setLooping(true);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepareAsync does not block the calling thread, which matters when the source is on
            // the network.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // Any setup failure, such as a bad path, drops the player and leaves the surface
            // blank.
            release();
        }
    }

    void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        start(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A second available texture first frees the Surface made for the one before.
        if (mTextureSurface != null) {
            mTextureSurface.release();
        }
        mTextureSurface = new Surface(surface);
        start(mTextureSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        if (mTextureSurface != null) {
            mTextureSurface.release();
            mTextureSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture now, since nothing here
        // draws to it any more.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
