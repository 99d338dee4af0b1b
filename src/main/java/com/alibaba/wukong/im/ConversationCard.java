/*
 * A conversation together with an owner id and a membership flag.
 */
package com.alibaba.wukong.im;

public interface ConversationCard {
    Conversation getConversation();

    long getOwnerId();

    boolean isMember();
}
