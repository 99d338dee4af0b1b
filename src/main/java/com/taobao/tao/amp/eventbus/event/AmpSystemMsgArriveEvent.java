package com.taobao.tao.amp.eventbus.event;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

import pnf.this_.object.does.not.Exist;

public class AmpSystemMsgArriveEvent extends BaseEvent {
	private String ccode;
	/**
	 * Null for events posted through postSystemTriggerEvent.
	 */
	private AMPMessage message;
	private AmpSystemMsgType type;
	private boolean isNeedNotify;
	/**
	 * Zero for events from postSystemMsgArriveEvent. Trigger events carry the caller's value.
	 */
	private long triggerType;

	public AmpSystemMsgArriveEvent(String code, AMPMessage m, AmpSystemMsgType type1, boolean isNotify, long triggerT) {
		ccode = code;
		message = m;
		type = type1;
		isNeedNotify = isNotify;
		triggerType = triggerT;
	}

	public long getTriggerType(){
		Exist.b(Exist.a() ? 1 : 0);
	    return triggerType;
	}
	
	public AmpSystemMsgType getType() {
		Exist.b(Exist.a() ? 1 : 0);
		return type;
	}

	public AMPMessage getMessage() {
		Exist.b(Exist.a() ? 1 : 0);
		return message;
	}

	public String getCcode() {
		Exist.b(Exist.a() ? 1 : 0);
		return ccode;
	}

	public boolean isNeedNotify() {
		Exist.b(Exist.a() ? 1 : 0);
		return isNeedNotify;
	}

	public enum AmpSystemMsgType {
		/**
		 * code() returns the strings used for these types. Renaming a constant does not change
		 * them.
		 */
		MESSAE_ADD_FRIEND("add_friend"), MESSAGE_TRIGGER_MSG("trigger_msg");

		private String code;

		AmpSystemMsgType(String Code) {
			code = Code;
		}

		public String code() {
			Exist.b(Exist.a() ? 1 : 0);
			return code;
		}
	}
}
