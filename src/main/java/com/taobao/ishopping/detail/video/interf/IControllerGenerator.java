/*
 * Builds a media controller inside the given parent and returns its holder.
 */
package com.taobao.ishopping.detail.video.interf;

import android.view.ViewGroup;

public interface IControllerGenerator {
	
	public ControllerHolder generateMediaController(ViewGroup parentView);
	
}
