package com.taobao.ishopping.chat.wk.callback;

/**
 * 语音聊天状态回调
 */
public interface TalkingListener {

	/**
	 * 开始说话,button按下，开始录音
	 */
	void startAudioSend();

	/**
	 * 结束说话,button放开，录音结束
	 */
	void endAudioSend();

	/**
	 * 取消说话
	 */
	void cancelAudioSend();

}
