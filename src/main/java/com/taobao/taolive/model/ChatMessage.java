package com.taobao.taolive.model;

import android.graphics.Color;

import com.taobao.taolive.ui.model.UserAvatar;

import java.util.ArrayList;

/**
 * A line of the live room's chat: a text, a follow notice, or the users who came in.
 */
public class ChatMessage {

    public enum MessageType {
        TXT, FOLLOW, ENTER
    }

    public MessageType mType = MessageType.TXT;
    public long mMessageId;
    public long mUserId;
    public String mUserNick;
    public long mTimestamp;
    public String mContent;
    public int mNickColor = Color.parseColor("#FFD54F");
    public ArrayList<UserAvatar> mEnterUsers;

    public static ChatMessage createEnterMessage(ArrayList<UserAvatar> users) {
        ChatMessage message = new ChatMessage();
        message.mType = MessageType.ENTER;
        message.mEnterUsers = users;
        return message;
    }
}
