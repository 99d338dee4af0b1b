/*
 * Plain holder that a controller generator fills with the player control bar's views (layouts,
 * buttons, seek and progress bars, time labels) and the drawable resource IDs for its play, pause
 * and full-screen icons.
 */
package com.taobao.ishopping.detail.ui.video.interf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

// 用来返回播放器控制条中对应的View和图标资源ID
public class ControllerHolder {

    public View parentLayout;

    public View controllerLayout;

    public ImageView pauseButton;

    public ImageView fullScreenButton;

    public SeekBar seekBar;

    public ProgressBar progressBar;

    public TextView currentTimeTv;

    public TextView totalTimeTv;

    public int startResId;

    public int pauseResId;

    public int fullscreenResId;

    public int unFullscreenResId;

}
