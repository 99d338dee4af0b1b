/*
 * Registers each session and chat message display class with RouteProcessor under a category name:
 * both session kinds go under "im_session_list", all nine message kinds under "chat_message".
 * Calling bootwrapped performs every registration in one pass.
 */
package com.taobao.ishopping.chat.wk.route;

import com.taobao.ishopping.chat.ui.activity.base.DisplayListItem;
import com.taobao.ishopping.chat.wk.chat.model.AudioReceiveMessage;
import com.taobao.ishopping.chat.wk.chat.model.AudioSendMessage;
import com.taobao.ishopping.chat.wk.chat.model.ImageReceiveMessage;
import com.taobao.ishopping.chat.wk.chat.model.ImageSendMessage;
import com.taobao.ishopping.chat.wk.chat.model.LinkedReceiveMessage;
import com.taobao.ishopping.chat.wk.chat.model.LinkedSendMessage;
import com.taobao.ishopping.chat.wk.chat.model.SysmsgMessage;
import com.taobao.ishopping.chat.wk.chat.model.TextReceiveMessage;
import com.taobao.ishopping.chat.wk.chat.model.TextSendMessage;
import com.taobao.ishopping.chat.wk.session.model.GroupSession;
import com.taobao.ishopping.chat.wk.session.model.SingleSession;

public class RouteRegister {

	public static void bootwrapped() {
		reg(GroupSession.class, "im_session_list");
		reg(SingleSession.class, "im_session_list");
		reg(TextReceiveMessage.class, "chat_message");
		reg(TextSendMessage.class, "chat_message");
		reg(SysmsgMessage.class, "chat_message");
		reg(ImageSendMessage.class, "chat_message");
		reg(ImageReceiveMessage.class, "chat_message");
		reg(AudioSendMessage.class, "chat_message");
		reg(AudioReceiveMessage.class, "chat_message");
		reg(LinkedSendMessage.class, "chat_message");
		reg(LinkedReceiveMessage.class, "chat_message");
	}


	/**
	 * reg narrows registRouter to DisplayListItem subclasses, so only list item types can be
	 * registered through here.
	 */
	private static void reg(Class<? extends DisplayListItem> obclass, String category) {
		RouteProcessor.registRouter(obclass, category);
	}
}
