/*
 * Listener for user playback actions: play, stop, entering and leaving full screen, and seeking to
 * a position.
 */
package com.taobao.ishopping.detail.ui.video.callback;

/**
 * Video control action callback
 *
 */
public interface OnVideoControlListener {

    public void onVideoPlay();

    public void onVideoStop();

    public void onEnterFullScreen();

    public void onExitFullScreen();

    public void onVideoSeek(int whereTo);
}
