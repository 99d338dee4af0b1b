package com.taobao.ishopping.chat.wk.callback;

/**
 * 采集声音监听
 */
public interface OnSoundVolumeListener {

	/**
	 * 采集声音的音量
	 * @param volume
	 */
	void onSoundVolumeGather(Integer volume);


	/**
	 * 录音的时间没有达到要求
	 */
	void onRecordLeastTime();
}
