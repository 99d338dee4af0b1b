/*
 * Lets a controller play, pause, seek by a millisecond position, toggle full screen, and read
 * duration, position, buffering and play state.
 */
package com.taobao.ishopping.detail.ui.video.interf;

// 播放器对Controller开放的控制接口
public interface IPlayerController {

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int ms);

    boolean isPlaying();

    int getBufferPercentage();

    void toggleFullScreen();
}
