/*
 * Inflates the video controller layout and gathers its child views and its play, pause and
 * full-screen drawable ids into a ControllerHolder. The root is inflated without being attached,
 * so the caller decides where to add it. DefaultUIController adds holder.parentLayout to its
 * parent itself.
 */
package com.taobao.ishopping.detail.ui.video.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.ui.video.interf.ControllerHolder;
import com.taobao.ishopping.detail.ui.video.interf.IControllerGenerator;

public class DefaultControllerGenerator implements IControllerGenerator {

	@Override
	public ControllerHolder generateMediaController(ViewGroup parent) {

		// The parent supplies the Context for inflation and the layout params, so a null parent is
		// rejected up front.
		if (parent == null) {
			throw new IllegalArgumentException("DefaultControllerGenerator generateMediaController() root=null");
		}
		// attachToRoot is false, so the parent only resolves layout params. The returned view is
		// then the inflated root rather than the parent, and the caller adds it.
		View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.guang_tbavsdk_video_controller, parent, false);

		ControllerHolder holder = new ControllerHolder();
		holder.parentLayout = rootView;
		holder.controllerLayout = rootView.findViewById(R.id.video_controller_layout);
		holder.pauseButton = (ImageView) rootView.findViewById(R.id.video_controller_play_btn);
		holder.currentTimeTv = (TextView) rootView.findViewById(R.id.video_controller_current_time);
		holder.totalTimeTv = (TextView) rootView.findViewById(R.id.video_controller_total_time);
		holder.seekBar = (SeekBar) rootView.findViewById(R.id.video_controller_seekBar);
		holder.fullScreenButton = (ImageView) rootView.findViewById(R.id.video_controller_fullscreen);
		holder.progressBar = (SeekBar) rootView.findViewById(R.id.video_controller_progressBar);
		holder.pauseResId = R.drawable.guang_detail_tbavsdk_selector_video_btn_pause;
		holder.startResId = R.drawable.guang_detail_tbavsdk_selector_video_btn_start;
		holder.fullscreenResId = R.drawable.guang_detail_tbavsdk_video_fullscreen;
		holder.unFullscreenResId = R.drawable.guang_detail_tbavsdk_video_unfullscreen;

		return holder;
	}
}
