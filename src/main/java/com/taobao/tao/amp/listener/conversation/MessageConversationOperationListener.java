package com.taobao.tao.amp.listener.conversation;

import com.taobao.tao.amp.model.MessageConversationOperation;

/**
 * The result of an operation on a conversation (create, update ...); type names the operation.
 */
public interface MessageConversationOperationListener {
    void onConversationOperationSuccess(int type, MessageConversationOperation operation);

    void onConversationOperationFailed(int type, String errMsg, MessageConversationOperation operation);
}
