/*
 * Event for system messages and triggers: a conversation code, an optional message, its kind, a
 * notify flag and a trigger type, all fixed at construction. Events from postSystemMsgArriveEvent
 * always have trigger type 0. Those from postSystemTriggerEvent have kind MESSAGE_TRIGGER_MSG, a
 * null message and no notification.
 */
package com.taobao.tao.amp.eventbus.event;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

public class AmpSystemMsgArriveEvent extends BaseEvent {
	private String ccode;
	private AMPMessage message;
	private AmpSystemMsgType type;
	private boolean isNeedNotify;
	private long triggerType;

	public AmpSystemMsgArriveEvent(String code, AMPMessage m, AmpSystemMsgType type1, boolean isNotify, long triggerT) {
		ccode = code;
		message = m;
		type = type1;
		isNeedNotify = isNotify;
		triggerType = triggerT;
	}

	public long getTriggerType(){
	    return triggerType;
	}
	
	public AmpSystemMsgType getType() {
		return type;
	}

	public AMPMessage getMessage() {
		return message;
	}

	public String getCcode() {
		return ccode;
	}

	public boolean isNeedNotify() {
		return isNeedNotify;
	}

	public enum AmpSystemMsgType {
		MESSAE_ADD_FRIEND("add_friend"), MESSAGE_TRIGGER_MSG("trigger_msg");

		private String code;

		AmpSystemMsgType(String Code) {
			code = Code;
		}

		public String code() {
			return code;
		}
	}
}
