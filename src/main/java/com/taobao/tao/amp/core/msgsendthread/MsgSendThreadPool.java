/*
 * A single send thread, created lazily on the first getMessageProcessor call, that swaps in a
 * MsgSendTaskExecutor so queued send tasks go through that executor's wait-for-result step.
 */
package com.taobao.tao.amp.core.msgsendthread;

import com.taobao.tao.amp.core.msgprocessthread.MsgProcessTaskExecutor;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;

public class MsgSendThreadPool extends MsgProcessThreadPool {

	protected String TAG = "amp_sdk:MsgSendThreadPool";

	private MsgSendThreadPool(Object obj) {
		super(obj);

		setName(TAG);
		
		// Set before start() so the running thread finds the send executor.
		mMsgProcessTaskExecutor = new MsgSendTaskExecutor();

		start();
	}

	private static class SingletonHolder {
		private static MsgSendThreadPool instance = new MsgSendThreadPool(null);
	}

	public static MsgSendThreadPool getMessageProcessor() {
		return SingletonHolder.instance;
	}

	public MsgProcessTaskExecutor getMessageProcessTaskExecutor() {
		return mMsgProcessTaskExecutor;
	}

	public void putMessageSendTask(MessageSendTask task) {
		putMessageTask(task, false);
	}

}
