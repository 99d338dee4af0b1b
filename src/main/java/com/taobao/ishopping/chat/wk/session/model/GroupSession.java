/*
 * The list row for a group conversation. Its avatar list holds the sender of the conversation's
 * latest message.
 */
package com.taobao.ishopping.chat.wk.session.model;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.taobao.ishopping.chat.wk.route.Router;
import com.taobao.ishopping.chat.wk.session.viewholder.SessionViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat's row: its icon shows the sender of the last message.
 */
@Router(SessionViewHolder.class)
public class GroupSession extends Session {

    public GroupSession(Conversation conversation) {
        super(conversation);
    }

    @Override
    protected List<Long> avatarOpenIds() {
        List<Long> ids = new ArrayList<Long>();
        Message latest = mConversation.latestMessage();
        // With no latest message, the list is empty and the icon view gets no ids.
        if (latest != null) {
            ids.add(latest.senderId());
        }
        return ids;
    }
}
