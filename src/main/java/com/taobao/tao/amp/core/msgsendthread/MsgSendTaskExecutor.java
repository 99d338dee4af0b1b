/*
 * Runs a send task and then holds the send thread until that send's result callback arrives or 30
 * seconds pass. execute clears a done flag, runs the task, then waits on the executor's own
 * monitor. When onSuccess or onFail fires, MessageSendResultListenerInner fetches the executor
 * from the MsgSendThreadPool singleton, sets the flag and calls notifyAll under that same monitor,
 * then forwards the result to the wrapped listener. The flag lets a result that lands before the
 * wait starts skip the wait.
 */
package com.taobao.tao.amp.core.msgsendthread;

import com.taobao.tao.amp.core.msgprocessthread.MsgProcessTaskExecutor;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.service.MessageSendService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.concurrent.BlockingQueue;

public class MsgSendTaskExecutor extends MsgProcessTaskExecutor {

	protected static String TAG = "amp_sdk:MsgSendTaskExecutor";

	/**
	 * 30,000 ms: the longest execute blocks the send thread when no result callback arrives.
	 */
	public static final int TASK_WAIT_TIME_IN_MILLIS = 1000 * 30;

	/**
	 * Set by a send callback under this executor's monitor once the current task's result arrives.
	 */
	private boolean mTaskDone;

	/**
	 * Only a MsgSendTaskExecutor has the flag; any other executor object is left unchanged, though
	 * the caller still notifies it.
	 */
	private static void markTaskDone(Object executor) {
		if (executor instanceof MsgSendTaskExecutor) {
			((MsgSendTaskExecutor) executor).mTaskDone = true;
		}
	}

	@Override
	public void execute(MsgProcessTask currentTask,
			BlockingQueue<MsgProcessTask> queue) {
		// Cleared before run, so a callback that fires during run, or on another thread right
		// after it, sets the flag and is not lost.
		synchronized (this) {
			mTaskDone = false;
		}
		currentTask.run();

		try {
			AmpLog.Logd(TAG, "wait begin");
			synchronized (this) {
				if (!mTaskDone) {
					this.wait(TASK_WAIT_TIME_IN_MILLIS);
				}
			}

			AmpLog.Logd(TAG, "wait end");
		} catch (InterruptedException e) {
			AmpLog.Loge(TAG, e);
		}
	}

	/**
	 * Wraps a caller's listener so each send result first releases the waiting send thread and
	 * then reaches that listener; a null listener only releases the thread.
	 */
	public static class MessageSendResultListenerInner implements MessageSendService.InnerMsgSendCallBackInterface {

		MessageSendService.MessageSendOperateInterface mListener;
		public MessageSendResultListenerInner(MessageSendService.MessageSendOperateInterface listener){
			this.mListener = listener;
		}

		@Override
		public void onSuccess(AMPMessage message,boolean mustDelMsg,String errCode,String errInfo) {
			synchronized (MsgSendThreadPool.getMessageProcessor().getMessageProcessTaskExecutor()) {
				markTaskDone(MsgSendThreadPool.getMessageProcessor().getMessageProcessTaskExecutor());
				MsgSendThreadPool.getMessageProcessor()
						.getMessageProcessTaskExecutor().notifyAll();
			}
			AmpLog.Logd(TAG, "notify");

			if(mListener != null){
				mListener.onSuccess(message,mustDelMsg,errCode,errInfo);
			}
		}

		@Override
		public void onFail(String errorMessage, AMPMessage message,boolean mustDelMsg,String errCode,String errInfo) {
			synchronized (MsgSendThreadPool.getMessageProcessor().getMessageProcessTaskExecutor()) {
				markTaskDone(MsgSendThreadPool.getMessageProcessor().getMessageProcessTaskExecutor());
				MsgSendThreadPool.getMessageProcessor()
						.getMessageProcessTaskExecutor().notifyAll();
			}
			AmpLog.Logd(TAG, "notify");
			if(mListener != null){
				mListener.onFail(errorMessage, message,mustDelMsg,errCode,errInfo);
			}
		}

	}
}
