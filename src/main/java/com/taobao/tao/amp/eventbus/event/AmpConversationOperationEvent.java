/*
 * Event carrying only a conversation code, set once at construction.
 */
package com.taobao.tao.amp.eventbus.event;

public class AmpConversationOperationEvent extends BaseEvent{

	private String ccode;
	
	public AmpConversationOperationEvent(String ccode1) {
		this.ccode = ccode1;
	}
}
