/*
 * Runs message-processing tasks one at a time from a blocking deque until a shutdown task is
 * taken. Callers add tasks at either end with putTaskFirst or putTaskLast, and run, on the
 * consuming thread, takes from the head and hands each task to execute. In MERGE_TASK mode, the
 * default, a task is skipped when the task now at the head has the same type, so only the last of
 * a run of adjacent same-type tasks actually runs. SINGLE_TASK runs each one.
 */
package com.taobao.tao.amp.core.msgprocessthread;

import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 消息处理任务执行类
 * 
 *
 */
public class MsgProcessTaskExecutor {
	protected String TAG = "amp_sdk:" + MsgProcessTaskExecutor.class.getSimpleName();
	protected MessageProcessExecuteMode mExecuteMode = MessageProcessExecuteMode.MERGE_TASK;
	/**
	 * Created without a capacity bound, so it holds up to Integer.MAX_VALUE tasks and puts block
	 * only once that many are waiting.
	 */
	private LinkedBlockingDeque<MsgProcessTask> tasksToExecute = new LinkedBlockingDeque<MsgProcessTask>();

	/**
	 * 设置任务执行模式，默认合并执行<br>
	 * 串行：单个任务执行策略按队列执行，强顺序;<br>
	 * 合并：多个任务可进行合并;<br>
	 * 
	 * @param mode
	 */
	public void setMessageSyncExecuteMode(MessageProcessExecuteMode mode) {
		mExecuteMode = mode;
	}

	public void putTaskFirst(MsgProcessTask task) throws InterruptedException {
		tasksToExecute.putFirst(task);
	}

	public void putTaskLast(MsgProcessTask task) throws InterruptedException {
		tasksToExecute.putLast(task);
	}

	/**
	 * 循环取出队列中的任务并执行，遇到停止标识时退出
	 *
	 * @throws InterruptedException
	 */
	public void run() throws InterruptedException {
		while (true) {
			// 实际执行的任务通过队列实现单线程按队列顺序操作，take阻塞等待，取出后从队列删除该实例
			MsgProcessTask task = tasksToExecute.take();
			// Breaking here leaves any tasks queued behind the shutdown task unrun.
			if (task == null || "SHUTDOWN" == task.getTaskFlag()) { // 实例不存在或定义为停止标识
				break;
			} else {
				execute(task, tasksToExecute);
			}
		}
	}

	/**
	 * 执行任务，合并模式下与队列中紧挨着的同类型后继任务合并执行
	 * 
	 * @param task
	 * @param blockingQueue
	 */
	public void execute(MsgProcessTask task, BlockingQueue<MsgProcessTask> blockingQueue) {
		AmpLog.Logd(TAG, "run in mExecuteMode=",mExecuteMode);
		if (mExecuteMode.equals(MessageProcessExecuteMode.MERGE_TASK)) {
			executeTasksMerge(blockingQueue, task);
		} else {
			task.run();
		}
	}

	/**
	 * 合并任务之间的执行，仅仅可合并在队列中紧挨着的同类型任务，否则串行<br>
	 * 不可跨类型间进行排序合并，eg: a,b,a,b，则为串行<br>
	 * 可合并类型的eg：a,b,b,c,..；则前两个b合并
	 * 
	 * @param blockingQueue
	 * @param curTask
	 */
	private void executeTasksMerge(BlockingQueue<MsgProcessTask> blockingQueue, MsgProcessTask curTask) {
		if ((blockingQueue == null) || (curTask == null)) {
			if (blockingQueue == null)
				AmpLog.Loge(TAG, "blockingQueue is null");
			if (curTask == null)
				AmpLog.Loge(TAG, "current task is null");
			return;
		}

		// peek reads the head without removing it, and the next take in run picks it up. With a,
		// b, b, c queued: a runs because b follows, the first b is skipped because b follows, the
		// second b runs because c follows, and c runs because nothing follows.
		MsgProcessTask nextTask = blockingQueue.peek();
		if ((nextTask == null) || (curTask != null) && (curTask.type() != nextTask.type())) {// 后继任务不存在或和当前任务类型不一致
			AmpLog.Logd(TAG, "message process task start execute..., type=", curTask.type());
			curTask.run();
		} else {
			// The current task is dropped here, not re-queued, and its same-type successor stands
			// in for it.
			AmpLog.Logd(TAG, "still have tasks in pool, continue take...; waiting to execute；"
					+ "current task type: ", (curTask != null) ? curTask.type() : "null",
					"| next task type: ", (nextTask != null) ? nextTask.type() : "null");
		}
	}

	/* 消息处理任务执行模式的枚举 */
	public static enum MessageProcessExecuteMode {
		MERGE_TASK, SINGLE_TASK
	}

}
