/*
 * Hands the path to a VideoSurfacePlayer registered on the SurfaceView's holder, so playback
 * starts when the surface is created. onDestroy frees the player.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

/**
 * Plays a recorded video (the "videoPath" extra) full screen.
 */
public class TaoWVPlayRecordVideoActivity extends Activity {

    private VideoSurfacePlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taorecorder_activity_taowvplayvideo);
        Bundle extras = getIntent().getExtras();
        // Without extras the source is null, and the player then never starts.
        mPlayer = new VideoSurfacePlayer(extras == null ? null : extras.getString("videoPath"));
        ((SurfaceView) findViewById(R.id.sv_wvvideo)).getHolder().addCallback(mPlayer);
    }

    @Override
    protected void onDestroy() {
        mPlayer.release();
        super.onDestroy();
    }
}
