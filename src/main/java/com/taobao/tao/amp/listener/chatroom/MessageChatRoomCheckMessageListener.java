package com.taobao.tao.amp.listener.chatroom;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

/**
 * The messages of a chat room found after a message id.
 */
public interface MessageChatRoomCheckMessageListener {
    void onCheckSuccess(List<AMPMessage> messages, long lastMsgId);

    void onCheckFail();
}
