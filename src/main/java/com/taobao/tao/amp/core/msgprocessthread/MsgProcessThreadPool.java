/*
 * Runs the message-processing loop on one dedicated background thread, which is created and
 * started the first time getMessageProcessor is called. Sync and check tasks are built by their
 * factories and queued on the shared executor: sync tasks go at either end, check tasks always at
 * the tail. shutDown marks the pool as stopping, which makes every posting method drop new tasks,
 * then appends a shutdown task so tasks already queued ahead of it still run. When the executor
 * loop returns or is interrupted, the thread flags itself terminated.
 */
package com.taobao.tao.amp.core.msgprocessthread;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.core.msgprocessthread.tasks.check.CheckTaskFactory;
import com.taobao.tao.amp.core.msgprocessthread.tasks.sync.SyncTaskFactory;
import com.taobao.tao.amp.core.msgprocessthread.tasks.system.ShutdownMsgProcessTask;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

/**
 * 消息处理线程管理类<br>
 * 单线程按队列顺序执行任务
 */
public class MsgProcessThreadPool extends Thread {
	protected static String TAG = "amp_sdk:" + MsgProcessThreadPool.class.getSimpleName();

	/* 提供任务处理器成员属性 */
	protected MsgProcessTaskExecutor mMsgProcessTaskExecutor = null;

	/**
	 * Set by shutDown and read by the posting methods from other threads, hence volatile. Unlike
	 * messageSyncerTerminated, it turns true before the queue drains.
	 */
	private volatile boolean shuttingDown;// 正在停止
	private volatile boolean messageSyncerTerminated;// 已终止

	public static MsgProcessThreadPool getMessageProcessor() {
		return SingletonHolder.instance;
	}

	/**
	 * Holder idiom: the instance, and with it the running thread, is created only when
	 * getMessageProcessor first loads this class.
	 */
	private static class SingletonHolder {
		private static MsgProcessThreadPool instance = new MsgProcessThreadPool(TAG);
	}

	/**
	 * Leaves mMsgProcessTaskExecutor null and does not start the thread, which is why
	 * setMessageSyncExecuteMode checks for null.
	 */
	protected MsgProcessThreadPool(Object o) {
	}

	private MsgProcessThreadPool(String threadName) {
		setName(threadName);
		mMsgProcessTaskExecutor = new MsgProcessTaskExecutor();
		// Starting the thread inside the constructor means it is already blocking on the queue
		// when the singleton is published.
		start(); // 启动线程
	}

	/**
	 * 设置消息处理任务执行的模式
	 * 
	 * @param syncTaskMode
	 */
	public void setMessageSyncExecuteMode(MsgProcessTaskExecutor.MessageProcessExecuteMode syncTaskMode) {
		if(mMsgProcessTaskExecutor != null){
			mMsgProcessTaskExecutor.setMessageSyncExecuteMode(syncTaskMode);			
		}
	}

	@Override
	public void run() {
		AmpLog.Logd(TAG, "run start");
		/*
		 * 任务出队后，任务执行过程设定;同步策略可自行选择，串行和合并
		 */
		try {
			mMsgProcessTaskExecutor.run();
		} catch (InterruptedException e) {
			AmpLog.Loge(TAG,"tasksToExecute take error");
		} finally {
			AmpLog.Logd(TAG,"message syncer is terminated");
			// Set in finally so that isTerminated turns true whether the loop ended on a shutdown
			// task or on an interrupt.
			messageSyncerTerminated = true; // 线程处理完毕
		}
	}

	/**
	 * 投递同步任务，根据元数据组装任务
	 * 
	 * @param userId
	 * @param syncId
	 * @param showLoginUI
	 * @param type
	 * @param isToHead
	 */
	public void putMessageSyncTask(long userId, long syncId, boolean showLoginUI, int type, boolean isToHead) {
		AmpLog.Logd(TAG, "putMessageSyncTask, userId=", userId, "|syncId=", syncId,
				"|showLoginUI=", showLoginUI, "|type=", type);
		if (!shuttingDown && !isTerminated()) {
			// 构造任务，提交任务到执行链
			putMessageTask(SyncTaskFactory.createSyncTask(type, 
					AmpManager.instance().getSyncService(), 
					userId,
					syncId, 
					showLoginUI), isToHead);
		}
	}

	/**
	 * 投递检测任务
	 * 
	 * @param userId
	 * @param ampMessage
	 * @param showLoginUI
	 * @param type
	 */
	public void putMessageCheckTask(long userId, AMPMessage ampMessage, boolean showLoginUI, int type) {
		AmpLog.Logd(TAG, "putMessageCheckTask, userId=", userId, "|ampMessage=", ampMessage,
                "|showLoginUI=", showLoginUI, "|type=", type);
		if (!shuttingDown && !isTerminated()) {
			putMessageTask(CheckTaskFactory.createCheckTask(type, 
					AmpManager.instance().getCheckService(), 
					userId, 
					ampMessage, 
					showLoginUI), false);
		}
	}

	/**
	 * 添加到队列中
	 */
	public void putMessageTask(MsgProcessTask msgProcessTask, boolean isToHead) {
		AmpLog.Logd(TAG, "putMessageTask, type=" ,(msgProcessTask == null) ? null:msgProcessTask.type());
		if (!shuttingDown && !isTerminated() && msgProcessTask != null) {
			try {
				if (isToHead) {
					mMsgProcessTaskExecutor.putTaskFirst(msgProcessTask);
				} else {
					mMsgProcessTaskExecutor.putTaskLast(msgProcessTask);
				}
			} catch (InterruptedException iex) {
				// Restores the interrupt status that throwing InterruptedException cleared, so the
				// caller's thread can still see it. The task itself is not queued.
				Thread.currentThread().interrupt();
				AmpLog.Loge(TAG, iex, "putMessageTask error: ");
			}
		}
	}

	public boolean isTerminated() {
		return messageSyncerTerminated;
	}

	/**
	 * 停止，添加结束任务
	 * 
	 * @throws InterruptedException
	 */
	public void shutDown() throws InterruptedException {
		this.shuttingDown = true;
		// Goes to the executor directly, bypassing the shuttingDown check that now blocks
		// putMessageTask. Tail placement lets the tasks already queued finish first.
		mMsgProcessTaskExecutor.putTaskLast(new ShutdownMsgProcessTask("SHUTDOWN"));
	}
}
