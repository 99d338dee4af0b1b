package com.taobao.ishopping.chat.wk.chat.controller;

import android.content.Context;

import com.taobao.ishopping.chat.ui.activity.base.DisplayListItem;
import com.taobao.ishopping.chat.ui.activity.base.ListAdapter;
import com.taobao.ishopping.chat.wk.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the open chat, oldest first. Each message knows the one before it (for its time
 * label); a message already shown (same local id) is replaced, not shown twice.
 */
public class ChatAdapter extends ListAdapter {

    public ChatAdapter(Context context) {
        super(context, ChatMessage.DOMAIN_CATEGORY);
    }

    @Override
    public void setList(List<? extends DisplayListItem> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        linkMessages();
    }

    /** New messages at the end. */
    public void addChatMessage(List<ChatMessage> messages) {
        for (ChatMessage message : messages) {
            int index = indexOf(message);
            if (index >= 0) {
                mList.set(index, message);
            } else {
                mList.add(message);
            }
        }
        linkMessages();
    }

    /** An earlier page in front. */
    public void addChatMessageFront(List<ChatMessage> messages) {
        List<ChatMessage> front = new ArrayList<ChatMessage>();
        for (ChatMessage message : messages) {
            if (indexOf(message) < 0) {
                front.add(message);
            }
        }
        mList.addAll(0, front);
        linkMessages();
    }

    /** Messages whose state changed (sent, read by others): shown again in their place. */
    public void updateChatMessage(List<ChatMessage> messages) {
        for (ChatMessage message : messages) {
            int index = indexOf(message);
            if (index >= 0) {
                mList.set(index, message);
            }
        }
        linkMessages();
    }

    private int indexOf(ChatMessage message) {
        for (int i = 0; i < mList.size(); i++) {
            if (((ChatMessage) mList.get(i)).getId().equals(message.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void linkMessages() {
        for (int i = 1; i < mList.size(); i++) {
            ((ChatMessage) mList.get(i)).setPreMessage((ChatMessage) mList.get(i - 1));
        }
        notifyDataSetChanged();
    }
}
