/*
 * Static entry points that wrap each chat-side change in its event object and post it to the
 * shared bus from EventBus.getDefault(). Each method builds a fresh event from its arguments and
 * posts it at once, and no state is kept between calls. Sync results are the only input rewritten
 * before posting. Test events are posted only when AmpLog reports debug mode.
 */
package com.taobao.tao.amp.eventbus;

import com.taobao.tao.amp.eventbus.event.AmpChatRoomOperationEvent;
import com.taobao.tao.amp.eventbus.event.AmpConversationOperationEvent;
import com.taobao.tao.amp.eventbus.event.AmpGroupOperationEvent;
import com.taobao.tao.amp.eventbus.event.AmpMsgArriveEvent;
import com.taobao.tao.amp.eventbus.event.AmpMsgUpdateEvent;
import com.taobao.tao.amp.eventbus.event.AmpSystemMsgArriveEvent;
import com.taobao.tao.amp.eventbus.event.AmpTestCaseEvent;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;
import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;

import java.util.List;

public class AmpEventPostHelper {

	public static void postSystemMsgArriveEvent(String ccode, AMPMessage message, AmpSystemMsgArriveEvent.AmpSystemMsgType type, boolean isNotify){
        // System messages posted here always carry a trigger type of 0; only
        // postSystemTriggerEvent sets another value.
        AmpSystemMsgArriveEvent event = new AmpSystemMsgArriveEvent(ccode, message, type, isNotify, 0);
        EventBus.getDefault().post(event);
	}
	
	public static void postSystemTriggerEvent(String ccode, long triggerType){
        // A trigger event carries no message and never asks for notification.
        AmpSystemMsgArriveEvent event = new AmpSystemMsgArriveEvent(ccode,null,AmpSystemMsgArriveEvent.AmpSystemMsgType.MESSAGE_TRIGGER_MSG,false,triggerType);
        EventBus.getDefault().post(event);
	}
	
	public static void postGroupOperationEvent(String ccode,String operation, List<Long> userIds,AMPMessage tipMessage){
        AmpGroupOperationEvent event = new AmpGroupOperationEvent(ccode, operation, userIds,tipMessage);
		EventBus.getDefault().post(event);
	}
	
	public static void postConversationOperationEvent(String ccode){
		AmpConversationOperationEvent event = new AmpConversationOperationEvent(ccode);
		EventBus.getDefault().post(event);
	}
	
	public static void postSendStateUpdateEvent(AMPMessage message){
		AmpMsgUpdateEvent event = new AmpMsgUpdateEvent(message);
		EventBus.getDefault().post(event);
	}
	

	public static void postSyncResultEvent(String ccode, List<AMPMessage> messages, boolean isEnd, boolean isRemind, boolean isAtMySelf){
		// Rewrites the caller's list in place, so it must be non-null and support set. The same
		// list object is then handed to the event.
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i) instanceof AMPPictureMessage) {
				// Picture messages are round-tripped through the IM message form, and the result
				// replaces the original at the same index.
				messages.set(i, AmpSdkUtil.parseIMessageToAmpMessage(AmpSdkUtil.parseAmpMessageToImMessage(messages.get(i))));
			}
			// This check sees whatever the picture step left at index i, which is not necessarily
			// the original element; voice messages get the same round trip.
			if (messages.get(i) instanceof AMPVoiceMessage) {
				messages.set(i, AmpSdkUtil.parseIMessageToAmpMessage(AmpSdkUtil.parseAmpMessageToImMessage(messages.get(i))));
			}
		}
		AmpMsgArriveEvent event = new AmpMsgArriveEvent(ccode, messages, isEnd, isRemind, isAtMySelf);
		EventBus.getDefault().post(event);
	}
	
	public static void postChatroomOperationEvent(String ccode, AmpChatRoomOperationEvent.AmpChatRoomOperationType type, AMPMessage message){
		AmpChatRoomOperationEvent event = new AmpChatRoomOperationEvent(ccode, type, message);
		EventBus.getDefault().post(event);
	}
	
	
	public static void postTestEvent(AmpTestCaseEvent.TestCaseType type,String content){
		//这里debug的目的是为了控制测试代码在release包中永远不发生
		if(AmpLog.isDebug()){
			AmpTestCaseEvent event = new AmpTestCaseEvent(type, content);
			EventBus.getDefault().post(event);
		}
	}
}
