/*
 * Event carrying a conversation code, a list of messages and the isEnd, isRemind and isAtMySelf
 * flags, all fixed at construction. The list is held by reference, and postSyncResultEvent passes
 * the same list it has just rewritten.
 */
package com.taobao.tao.amp.eventbus.event;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

public class AmpMsgArriveEvent extends BaseEvent{

	private String ccode;
	private List<AMPMessage> messages;
	private boolean isEnd;
	private boolean isRemind;
	private boolean isAtMySelf;
	
	public AmpMsgArriveEvent(String ccode, List<AMPMessage> messages, boolean isEnd, boolean isRemind, boolean isAtMySelf) {
		this.ccode = ccode;
		this.messages = messages;
		this.isEnd = isEnd;
		this.isRemind = isRemind;
		this.isAtMySelf = isAtMySelf;
	}

	public String getCcode() {
		return ccode;
	}

	public List<AMPMessage> getMessages() {
		return messages;
	}

	public boolean isEnd() {
		return isEnd;
	}
	
	public boolean isRemind(){
		return isRemind;
	}
	
	public boolean isAtMySelf(){
		return isAtMySelf;
	}
}
