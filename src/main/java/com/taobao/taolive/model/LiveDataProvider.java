package com.taobao.taolive.model;

import com.taobao.tao.amp.AmpManager;
import com.taobao.taolive.utils.MsgUtil;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.ArrayList;

/**
 * The room's messages from the AMP studio service's pool, as chat lines. Messages without text
 * (pictures, cards) are left out.
 */
public class LiveDataProvider implements IDataProvider {

    @Override
    public ArrayList<ChatMessage> syncGetMessages(long startId, int count) {
        ArrayList<ChatMessage> result = new ArrayList<ChatMessage>();
        for (AMPMessage message : AmpManager.instance().getStudioService().getMessageList(startId, count)) {
            ChatMessage chatMessage = MsgUtil.AMPMessageToChatMessage(message);
            if (chatMessage.mContent != null) {
                result.add(chatMessage);
            }
        }
        return result;
    }
}
