package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.List;

/**
 * The IM service that the app asks for its conversations (IMEngine.getIMService).
 */
public interface ConversationService {

    /**
     * The conversation with this id, from the local cache, else from the server.
     */
    void getConversation(Callback<Conversation> callback, String conversationId);

    /**
     * Up to count visible conversations, newest first, of the types in typeMask (a set of
     * Conversation.ConversationType bits: CHAT 1, GROUP 2).
     */
    void listConversations(Callback<List<Conversation>> callback, int count, int typeMask);
}
