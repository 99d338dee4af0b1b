package com.taobao.ishopping.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wukong.im.Conversation;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.chat.wk.chat.controller.ChatWindowManager;
import com.taobao.ishopping.common.IShoppingApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The chats whose messages post no notification (muted by the user, kept per IM account), and the
 * unread total of the others' messages.
 */
public class ImMsgHelper {

    private static final String PREFS = "im_ignore_conversations";

    private static SharedPreferences prefs() {
        return IShoppingApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key() {
        return "ignore_" + IMSupport.instance().getCurrentOpenId();
    }

    public static Set<String> getIgnoreConversations() {
        return new HashSet<String>(prefs().getStringSet(key(), new HashSet<String>()));
    }

    public static void addIgnoreConversation(String cid) {
        Set<String> set = getIgnoreConversations();
        set.add(cid);
        prefs().edit().putStringSet(key(), set).apply();
    }

    public static void removeIgnoreConversation(String cid) {
        Set<String> set = getIgnoreConversations();
        set.remove(cid);
        prefs().edit().putStringSet(key(), set).apply();
    }

    /** A notification for a new message: not for a muted chat, nor for the chat that is open. */
    public static boolean needToPostMsg(String cid) {
        return cid != null && !getIgnoreConversations().contains(cid)
                && !cid.equals(ChatWindowManager.getInstance().getCurrentChatCid());
    }

    /** Counts toward the unread total, as the IM core counts it in the chat's own unread count (open or not). */
    public static void incrementUnreadMsgCnt(Conversation conversation, int count) {
        if (conversation != null) {
            IMSupport.instance().incrementUnreadTotalCnt(count);
        }
    }
}
