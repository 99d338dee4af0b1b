/*
 * Fetches the user's one-to-one and group conversations from the IM conversation service and hands
 * them to the caller's callback as session rows, one per conversation. Errors pass through
 * unchanged, and progress updates are not forwarded.
 */
package com.taobao.ishopping.chat.wk.business;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.ishopping.chat.wk.session.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The session list's data: the user's chats as sessions; and the chat that is open.
 */
public class SessionServiceFacade {

    /** The chat open on the screen (null when none). */
    public static String mCurrentConversationId;

    /**
     * Sent as the count argument of listConversations, so it caps how many conversations one
     * request asks for.
     */
    private static final int MAX_SESSIONS = 100;

    public static void listSessions(final Callback<List<Session>> callback) {
        // The type argument ORs the CHAT and GROUP flags, so both kinds arrive in one call.
        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<Session> sessions = new ArrayList<Session>();
                // A null result becomes an empty list, so the caller's onSuccess always gets a
                // non-null list. Session.from picks the row subclass for each conversation.
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        sessions.add(Session.from(conversation));
                    }
                }
                callback.onSuccess(sessions);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

            // Progress is dropped here, so the caller's onProgress is never called by this
            // request.
            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }
        }, MAX_SESSIONS, Conversation.ConversationType.CHAT | Conversation.ConversationType.GROUP);
    }
}
