package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when conversations are added to or removed from the user's list.
 */
public interface ConversationListener {
    void onAdded(List<Conversation> conversations);

    void onRemoved(List<Conversation> conversations);
}
