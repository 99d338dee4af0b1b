/*
 * Converts an incoming IM message into the app's ChatMessage model, copying id, sender and send
 * time for any message type.
 */
package com.taobao.taolive.utils;

import com.taobao.taolive.model.ChatMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;
import com.taobao.wireless.amp.im.api.model.AMPVBMessage;

/**
 * 消息格式化工具
 *
 */
public class MsgUtil {
    public static final String SYS_PREFIX = "⁂∰⏇";

    public static ChatMessage AMPMessageToChatMessage(AMPMessage sourceMessage) {
        // A fresh ChatMessage is returned on each call, and the source message is left unchanged.
        ChatMessage message = new ChatMessage();
        message.mMessageId = sourceMessage.getId();
        message.mUserId = sourceMessage.getSenderId();
        message.mUserNick = sourceMessage.getSenderName();
        message.mTimestamp = sourceMessage.getSendTime();
        // Only string, system and VB messages carry content here; any other subtype leaves
        // mContent at its default. sourceMessage must not be null.
        if (sourceMessage instanceof AMPStringMessage) {
            message.mContent = ((AMPStringMessage) sourceMessage).getContent();
        } else if (sourceMessage instanceof AMPSystemMessage) {
            message.mContent = ((AMPSystemMessage) sourceMessage).getContent();
        } else if (sourceMessage instanceof AMPVBMessage) {
            message.mContent = ((AMPVBMessage) sourceMessage).getContent();
        }
        return message;
    }
}
