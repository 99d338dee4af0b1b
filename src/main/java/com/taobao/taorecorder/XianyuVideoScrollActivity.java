/*
 * Wires the video URL to a VideoSurfacePlayer through the TextureView's surface texture listener.
 * Playback follows the texture's life, and onDestroy releases the player.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.TextureView;

/**
 * A video view inside a scrolling page, playing the "videoUrl" extra when one is given.
 */
public class XianyuVideoScrollActivity extends Activity {

    private VideoSurfacePlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taorecorder_activity_xianyuscrollview);
        Bundle extras = getIntent().getExtras();
        // With no extras, or no videoUrl among them, the source is null and the view stays empty.
        mPlayer = new VideoSurfacePlayer(extras == null ? null : extras.getString("videoUrl"));
        ((TextureView) findViewById(R.id.textureView)).setSurfaceTextureListener(mPlayer);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, so the player is freed even when no texture callback
        // ran.
        mPlayer.release();
        super.onDestroy();
    }
}
