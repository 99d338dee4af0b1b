/*
 * Registers message listeners and a MessageProxy, and removes messages of one conversation by id,
 * either through removeMessages or removeLocalMessages, each reporting to a Void callback.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

public interface MessageService {
    void addMessageListener(MessageListener listener);

    void removeMessageListener(MessageListener listener);

    void removeMessages(Callback<Void> callback, String conversationId, Long... messageIds);

    void removeLocalMessages(Callback<Void> callback, String conversationId, Long... messageIds);

    void setMessageProxy(MessageProxy proxy);
}
