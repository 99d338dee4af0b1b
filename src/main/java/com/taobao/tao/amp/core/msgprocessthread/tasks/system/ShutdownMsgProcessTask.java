/*
 * A message-process task carrying only a caller-given flag; execute does nothing and type reports
 * 0.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.system;

import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;

// 关闭消息处理线程
public class ShutdownMsgProcessTask extends MsgProcessTask {

	public ShutdownMsgProcessTask(String taskFlag) {
		this.taskFlag = taskFlag;
	}
	
	@Override
	public void execute() {

	}

	@Override
	public int type() {
		return 0;
	}

}
