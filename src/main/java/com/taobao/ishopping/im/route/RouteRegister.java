/*
 * Maps the list-item model classes to route categories by passing each one to RouteProcessor.
 * bootwrapped makes eleven registrations. The two session models go to "im_session_list". The nine
 * chat-message models, covering text, system, image, audio and linked content in send and receive
 * forms, go to "chat_message".
 */
package com.taobao.ishopping.im.route;

import com.taobao.ishopping.im.activity.base.DisplayListItem;
import com.taobao.ishopping.im.chat.model.AudioReceiveMessage;
import com.taobao.ishopping.im.chat.model.AudioSendMessage;
import com.taobao.ishopping.im.chat.model.ImageReceiveMessage;
import com.taobao.ishopping.im.chat.model.ImageSendMessage;
import com.taobao.ishopping.im.chat.model.LinkedReceiveMessage;
import com.taobao.ishopping.im.chat.model.LinkedSendMessage;
import com.taobao.ishopping.im.chat.model.SysmsgMessage;
import com.taobao.ishopping.im.chat.model.TextReceiveMessage;
import com.taobao.ishopping.im.chat.model.TextSendMessage;
import com.taobao.ishopping.im.session.model.GroupSession;
import com.taobao.ishopping.im.session.model.SingleSession;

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
     * The DisplayListItem bound keeps any other class from being registered.
     */
    private static void reg(Class<? extends DisplayListItem> clazz, String category) {
        RouteProcessor.registRouter(clazz, category);
    }
}
