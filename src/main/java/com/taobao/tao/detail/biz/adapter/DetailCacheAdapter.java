/*
 * Lets the host supply the current Activity through an ICache; getCurrent returns null until one
 * is set.
 */
package com.taobao.tao.detail.biz.adapter;

import android.app.Activity;

import java.io.Serializable;

public class DetailCacheAdapter {

	public interface ICache extends Serializable {
		
		/**
		 * 返回当前页面
		 */
		Activity getCurrentAct();
		
	}
	
	public static ICache detailCache;
	
	public static Activity getCurrent() {
		return detailCache != null ? detailCache.getCurrentAct() : null;
	}
	
}
