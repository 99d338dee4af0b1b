/*
 * Builds the linked chat model for a message, choosing the model class by who created and sent it,
 * then binding the source message to it.
 */
package com.taobao.ishopping.chat.wk.business;

import com.alibaba.wukong.im.Message;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.chat.wk.chat.model.ChatMessage;
import com.taobao.ishopping.chat.wk.chat.model.LinkedReceiveMessage;
import com.taobao.ishopping.chat.wk.chat.model.LinkedSendMessage;
import com.taobao.ishopping.chat.wk.chat.model.SysmsgMessage;

public class LinkedMessageCreator {
	public ChatMessage onCreate(Message message) {
		ChatMessage chatMessage = null;
		if (Message.CreatorType.SELF == message.creatorType()) {
			// A sender matching the current open id gets the send model; any other sender gets the
			// receive model.
			if (message.senderId() == IMSupport.instance().getCurrentOpenId()) {
				chatMessage = new LinkedSendMessage();
			} else {
				chatMessage = new LinkedReceiveMessage();
			}
		} else if (Message.CreatorType.SYSTEM == message.creatorType()) {
			chatMessage = new SysmsgMessage();
		}

		// Other creator types match neither branch and return null unbound.
		if (chatMessage != null) {
			chatMessage.setMessage(message);
		}
		return chatMessage;
	}
}
