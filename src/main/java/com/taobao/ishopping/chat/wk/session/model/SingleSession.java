/*
 * The list row for a one-to-one conversation. Its avatar list always holds exactly one id, the
 * conversation's peer.
 */
package com.taobao.ishopping.chat.wk.session.model;

import com.alibaba.wukong.im.Conversation;
import com.taobao.ishopping.chat.wk.route.Router;
import com.taobao.ishopping.chat.wk.session.viewholder.SessionViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A single chat's row: its icon shows the other member.
 */
@Router(SessionViewHolder.class)
public class SingleSession extends Session {

    public SingleSession(Conversation conversation) {
        super(conversation);
    }

    @Override
    protected List<Long> avatarOpenIds() {
        List<Long> ids = new ArrayList<Long>();
        ids.add(mConversation.getPeerId());
        return ids;
    }
}
