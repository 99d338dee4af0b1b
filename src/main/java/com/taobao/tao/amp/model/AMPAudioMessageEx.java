/*
 * Extends the voice message with a local audio file path kept beside the inherited URL, plus a
 * check on whether that URL is a network address.
 */
package com.taobao.tao.amp.model;

import android.text.TextUtils;

import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;

/**
 * 进行扩展用户的语音信息
 */
public class AMPAudioMessageEx extends AMPVoiceMessage {

	private static final long serialVersionUID = 1L;
	private String localAudioPath;

	/**
	 * @return the localAudioPath
	 */
	public String getLocalAudioPath() {
		return localAudioPath;
	}

	/**
	 * @param localAudioPath
	 *            the localAudioPath to set
	 */
	public void setLocalAudioPath(String localAudioPath) {
		this.localAudioPath = localAudioPath;
	}

	/**
	 * 服务器网络url地址
	 */
	public  boolean isNetUrl() {
		// Null or empty URLs give false; "https" URLs also pass the prefix test.
		if ((!TextUtils.isEmpty(this.getUrl())) && this.getUrl().startsWith("http")) {
			return true;
		}
		return false;
	}
}
