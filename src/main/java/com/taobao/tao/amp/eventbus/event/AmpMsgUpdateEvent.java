/*
 * Event carrying one message whose send state changed, as posted by postSendStateUpdateEvent.
 */
package com.taobao.tao.amp.eventbus.event;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

public class AmpMsgUpdateEvent extends BaseEvent{

	private AMPMessage message;
	
	public AmpMsgUpdateEvent(AMPMessage message) {
		this.message = message;
	}
	
	public AMPMessage getMessage() {
		return message;
	}
}
