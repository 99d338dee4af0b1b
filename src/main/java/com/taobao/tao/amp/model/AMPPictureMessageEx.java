/*
 * Extends the picture message with a local image path alongside the inherited URL and reports
 * whether that URL is a network address.
 */
package com.taobao.tao.amp.model;

import android.text.TextUtils;

import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;

/**
 * 进行扩展用户的图片信息
 */
public class AMPPictureMessageEx extends AMPPictureMessage {

	private static final long serialVersionUID = 1L;
	private String _localPicPath;

	public String getLocalPicPath() {
		return _localPicPath;
	}

	public void setLocalPicPath(String localPicPath) {
		_localPicPath = localPicPath;
	}

	/**
	 * 服务器网络url地址
	 */
	public boolean isNetUrl() {
		// Null or empty URLs give false; "https" URLs also match.
		if ((!TextUtils.isEmpty(this.getUrl())) && this.getUrl().startsWith("http")) {
			return true;
		}
		return false;
	}
}
