/*
 * Abstract base for send tasks; it only overrides type to return 0.
 */
package com.taobao.tao.amp.core.msgsendthread;

import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;

public abstract class MessageSendTask  extends MsgProcessTask{

	@Override
	public int type() {
		return 0;
	}
}
