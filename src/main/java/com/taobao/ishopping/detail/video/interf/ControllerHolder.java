/*
 * Plain holder for a media controller's views plus the drawable resource ids used to swap the
 * play/pause and fullscreen button icons.
 */
package com.taobao.ishopping.detail.video.interf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public class ControllerHolder {
	
	public View controllerLayout;
	public TextView totalTimeTv;
	public TextView currentTimeTv;
	public ProgressBar progressBar;
	public ImageView pauseButton;
	public SeekBar seekBar;
	public ImageView fullScreenButton;
	public View parentLayout;
	
	/**
	 * These ids stay 0 until the builder assigns them.
	 */
	public int startResId;
	public int pauseResId;
	public int fullscreenResId;
	public int unFullscreenResId;
	
}
