/*
 * Event carrying a chat room code, the kind of operation (CHECK or ARRIVE) and the related
 * message; only the type can be changed after construction.
 */
package com.taobao.tao.amp.eventbus.event;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

public class AmpChatRoomOperationEvent extends BaseEvent{

	private String ccode;
	private AmpChatRoomOperationType type;
	private AMPMessage message;
	
	public AmpChatRoomOperationEvent(String ccode1, AmpChatRoomOperationType type1, AMPMessage message1) {
		ccode = ccode1;
		type = type1;
		message = message1;
	}
	
	public String getCcode() {
		return ccode;
	}

	public AmpChatRoomOperationType getType() {
		return type;
	}

	public void setType(AmpChatRoomOperationType type) {
		this.type = type;
	}

	public AMPMessage getMessage(){
		return message;
	}
	
	/**
	 * The two operation kinds a chat room event can report.
	 */
	public enum AmpChatRoomOperationType{
		CHECK,
		ARRIVE
	}
}
